/*
 * Holds international dialling prefixes as string constants, each a plus sign followed by the
 * country calling code, named to pair with the same-named ISO code in CountryIsoCode. Prefixes are
 * not unique: several territories share one, so the table maps name to prefix but cannot be
 * reversed without ambiguity. Some values add a hyphen and an area code after the country code, so
 * value length runs from "+1" to "+44-1481". Like the ISO codes, these are compile-time constants
 * that get copied into calling classes, so changing a value means those callers must be rebuilt.
 */
package com.jaldatro.veon.sdk.localisation.countries;

/**
 * Final with only a private constructor, so the class is a fixed namespace of prefixes and cannot
 * be extended to add entries.
 */
public final class CountryPhonePrefix {

    /**
     * Every value begins with "+"; callers that need digits only must strip it and any hyphen, so
     * "+1-684" becomes "1684".
     */
    public static final String AFGHANISTAN = "+93";

    public static final String ALBANIA = "+355";

    public static final String ALGERIA = "+213";

    /**
     * North American Numbering Plan entries are written as "+1-" plus the three-digit area code,
     * here 684; the hyphen is part of the stored string, not a separator added later.
     */
    public static final String AMERICAN_SAMOA = "+1-684";

    public static final String ANDORRA = "+376";

    public static final String ANGOLA = "+244";

    public static final String ANGUILLA = "+1-264";

    public static final String ANTARCTICA = "+672";

    /**
     * Like AMERICAN_SAMOA, the area code after "+1-" is what distinguishes this entry from the
     * other "+1" entries; dropping the hyphenated part would collapse it into UNITED_STATES.
     */
    public static final String ANTIGUA_AND_BARBUDA = "+1-268";

    public static final String ARGENTINA = "+54";

    public static final String ARMENIA = "+374";

    public static final String ARUBA = "+297";

    /**
     * Australia's "+61" is also held by CHRISTMAS_ISLAND and COCOS_ISLANDS: each name has one
     * prefix, but this prefix has three names.
     */
    public static final String AUSTRALIA = "+61";

    public static final String AUSTRIA = "+43";

    public static final String AZERBAIJAN = "+994";

    public static final String BAHAMAS = "+1-242";

    public static final String BAHRAIN = "+973";

    public static final String BANGLADESH = "+880";

    public static final String BARBADOS = "+1-246";

    public static final String BELARUS = "+375";

    public static final String BELGIUM = "+32";

    public static final String BELIZE = "+501";

    public static final String BENIN = "+229";

    public static final String BERMUDA = "+1-441";

    public static final String BHUTAN = "+975";

    public static final String BOLIVIA = "+591";

    public static final String BOSNIA_AND_HERZEGOVINA = "+387";

    public static final String BOTSWANA = "+267";

    public static final String BRAZIL = "+55";

    public static final String BRITISH_INDIAN_OCEAN_TERRITORY = "+246";

    public static final String BRITISH_VIRGIN_ISLANDS = "+1-284";

    public static final String BRUNEI = "+673";

    public static final String BULGARIA = "+359";

    public static final String BURKINA_FASO = "+226";

    public static final String BURUNDI = "+257";

    public static final String CAMBODIA = "+855";

    public static final String CAMEROON = "+237";

    /**
     * Canada and UNITED_STATES both hold "+1", so a prefix alone cannot tell them apart; use the
     * ISO code to distinguish them.
     */
    public static final String CANADA = "+1";

    public static final String CAPE_VERDE = "+238";

    public static final String CAYMAN_ISLANDS = "+1-345";

    public static final String CENTRAL_AFRICAN_REPUBLIC = "+236";

    public static final String CHAD = "+235";

    public static final String CHILE = "+56";

    public static final String CHINA = "+86";

    /**
     * Christmas Island shares "+61" with Australia and Cocos Islands.
     */
    public static final String CHRISTMAS_ISLAND = "+61";

    /**
     * Third holder of "+61" after AUSTRALIA and CHRISTMAS_ISLAND.
     */
    public static final String COCOS_ISLANDS = "+61";

    public static final String COLOMBIA = "+57";

    public static final String COMOROS = "+269";

    public static final String COOK_ISLANDS = "+682";

    public static final String COSTA_RICA = "+506";

    public static final String CROATIA = "+385";

    public static final String CUBA = "+53";

    /**
     * Curacao and NETHERLANDS_ANTILLES both hold "+599", so a reverse lookup by prefix returns
     * more than one country here.
     */
    public static final String CURACAO = "+599";

    public static final String CYPRUS = "+357";

    public static final String CZECH_REPUBLIC = "+420";

    public static final String DEMOCRATIC_REPUBLIC_OF_THE_CONGO = "+243";

    public static final String DENMARK = "+45";

    public static final String DJIBOUTI = "+253";

    public static final String DOMINICA = "+1-767";

    public static final String DOMINICAN_REPUBLIC = "+1-809";

    public static final String EAST_TIMOR = "+670";

    public static final String ECUADOR = "+593";

    public static final String EGYPT = "+20";

    public static final String EL_SALVADOR = "+503";

    public static final String EQUATORIAL_GUINEA = "+240";

    public static final String ERITREA = "+291";

    public static final String ESTONIA = "+372";

    public static final String ETHIOPIA = "+251";

    public static final String FALKLAND_ISLANDS = "+500";

    public static final String FAROE_ISLANDS = "+298";

    public static final String FIJI = "+679";

    public static final String FINLAND = "+358";

    public static final String FRANCE = "+33";

    public static final String FRENCH_POLYNESIA = "+689";

    public static final String GABON = "+241";

    public static final String GAMBIA = "+220";

    public static final String GEORGIA = "+995";

    public static final String GERMANY = "+49";

    public static final String GHANA = "+233";

    public static final String GIBRALTAR = "+350";

    public static final String GREECE = "+30";

    public static final String GREENLAND = "+299";

    public static final String GRENADA = "+1-473";

    public static final String GUAM = "+1-671";

    public static final String GUATEMALA = "+502";

    /**
     * Guernsey is the United Kingdom's "+44" plus area code 1481, so it, Jersey and Isle of Man
     * all start with the UK prefix string.
     */
    public static final String GUERNSEY = "+44-1481";

    public static final String GUINEA = "+224";

    public static final String GUINEA_BISSAU = "+245";

    public static final String GUYANA = "+592";

    public static final String HAITI = "+509";

    public static final String HONDURAS = "+504";

    public static final String HONG_KONG = "+852";

    public static final String HUNGARY = "+36";

    public static final String ICELAND = "+354";

    public static final String INDIA = "+91";

    public static final String INDONESIA = "+62";

    public static final String IRAN = "+98";

    public static final String IRAQ = "+964";

    public static final String IRELAND = "+353";

    /**
     * Isle of Man follows the same "+44-" plus area code shape as Guernsey, with area 1624.
     */
    public static final String ISLE_OF_MAN = "+44-1624";

    public static final String ISRAEL = "+972";

    public static final String ITALY = "+39";

    public static final String IVORY_COAST = "+225";

    public static final String JAMAICA = "+1-876";

    public static final String JAPAN = "+81";

    /**
     * Jersey uses area 1534 after "+44-"; a number starting "+44-1534" matches both this and
     * UNITED_KINGDOM by startsWith.
     */
    public static final String JERSEY = "+44-1534";

    public static final String JORDAN = "+962";

    /**
     * Kazakhstan and RUSSIA both hold "+7", so a "+7" number cannot be assigned to either of them
     * from the prefix alone.
     */
    public static final String KAZAKHSTAN = "+7";

    public static final String KENYA = "+254";

    public static final String KIRIBATI = "+686";

    public static final String KOSOVO = "+383";

    public static final String KUWAIT = "+965";

    public static final String KYRGYZSTAN = "+996";

    public static final String LAOS = "+856";

    public static final String LATVIA = "+371";

    public static final String LEBANON = "+961";

    public static final String LESOTHO = "+266";

    public static final String LIBERIA = "+231";

    public static final String LIBYA = "+218";

    public static final String LIECHTENSTEIN = "+423";

    public static final String LITHUANIA = "+370";

    public static final String LUXEMBOURG = "+352";

    public static final String MACAU = "+853";

    public static final String MACEDONIA = "+389";

    public static final String MADAGASCAR = "+261";

    public static final String MALAWI = "+265";

    public static final String MALAYSIA = "+60";

    public static final String MALDIVES = "+960";

    public static final String MALI = "+223";

    public static final String MALTA = "+356";

    public static final String MARSHALL_ISLANDS = "+692";

    public static final String MAURITANIA = "+222";

    public static final String MAURITIUS = "+230";

    /**
     * Mayotte and REUNION share "+262", a pair to keep in mind when building a prefix-to-country
     * map, where the second put would overwrite the first.
     */
    public static final String MAYOTTE = "+262";

    public static final String MEXICO = "+52";

    public static final String MICRONESIA = "+691";

    public static final String MOLDOVA = "+373";

    public static final String MONACO = "+377";

    public static final String MONGOLIA = "+976";

    public static final String MONTENEGRO = "+382";

    public static final String MONTSERRAT = "+1-664";

    public static final String MOROCCO = "+212";

    public static final String MOZAMBIQUE = "+258";

    public static final String MYANMAR = "+95";

    public static final String NAMIBIA = "+264";

    public static final String NAURU = "+674";

    public static final String NEPAL = "+977";

    public static final String NETHERLANDS = "+31";

    /**
     * Same "+599" as CURACAO; on the ISO side this name pairs with AN.
     */
    public static final String NETHERLANDS_ANTILLES = "+599";

    public static final String NEW_CALEDONIA = "+687";

    public static final String NEW_ZEALAND = "+64";

    public static final String NICARAGUA = "+505";

    public static final String NIGER = "+227";

    public static final String NIGERIA = "+234";

    public static final String NIUE = "+683";

    public static final String NORTHERN_MARIANA_ISLANDS = "+1-670";

    public static final String NORTH_KOREA = "+850";

    public static final String NORWAY = "+47";

    public static final String OMAN = "+968";

    public static final String PAKISTAN = "+92";

    public static final String PALAU = "+680";

    public static final String PALESTINE = "+970";

    public static final String PANAMA = "+507";

    public static final String PAPUA_NEW_GUINEA = "+675";

    public static final String PARAGUAY = "+595";

    public static final String PERU = "+51";

    public static final String PHILIPPINES = "+63";

    /**
     * Pitcairn holds "+64", the same string as NEW_ZEALAND.
     */
    public static final String PITCAIRN = "+64";

    public static final String POLAND = "+48";

    public static final String PORTUGAL = "+351";

    public static final String PUERTO_RICO = "+1-787";

    public static final String QATAR = "+974";

    public static final String REPUBLIC_OF_THE_CONGO = "+242";

    /**
     * Same "+262" as MAYOTTE; the ISO codes RE and YT still tell them apart.
     */
    public static final String REUNION = "+262";

    public static final String ROMANIA = "+40";

    /**
     * Same "+7" as KAZAKHSTAN; the ISO codes RU and KZ remain the distinguishing keys.
     */
    public static final String RUSSIA = "+7";

    public static final String RWANDA = "+250";

    /**
     * Saint Barthelemy and SAINT_MARTIN both hold "+590".
     */
    public static final String SAINT_BARTHELEMY = "+590";

    public static final String SAINT_HELENA = "+290";

    public static final String SAINT_KITTS_AND_NEVIS = "+1-869";

    public static final String SAINT_LUCIA = "+1-758";

    /**
     * Same "+590" as SAINT_BARTHELEMY, so two ISO codes, BL and MF, map to one prefix.
     */
    public static final String SAINT_MARTIN = "+590";

    public static final String SAINT_PIERRE_AND_MIQUELON = "+508";

    public static final String SAINT_VINCENT_AND_THE_GRENADINES = "+1-784";

    public static final String SAMOA = "+685";

    public static final String SAN_MARINO = "+378";

    public static final String SAO_TOME_AND_PRINCIPE = "+239";

    public static final String SAUDI_ARABIA = "+966";

    public static final String SENEGAL = "+221";

    public static final String SERBIA = "+381";

    public static final String SEYCHELLES = "+248";

    public static final String SIERRA_LEONE = "+232";

    public static final String SINGAPORE = "+65";

    public static final String SINT_MAARTEN = "+1-721";

    public static final String SLOVAKIA = "+421";

    public static final String SLOVENIA = "+386";

    public static final String SOLOMON_ISLANDS = "+677";

    public static final String SOMALIA = "+252";

    public static final String SOUTH_AFRICA = "+27";

    public static final String SOUTH_KOREA = "+82";

    public static final String SOUTH_SUDAN = "+211";

    public static final String SPAIN = "+34";

    public static final String SRI_LANKA = "+94";

    public static final String SUDAN = "+249";

    public static final String SURINAME = "+597";

    /**
     * Svalbard and Jan Mayen holds "+47", the same as NORWAY.
     */
    public static final String SVALBARD_AND_JAN_MAYEN = "+47";

    public static final String SWAZILAND = "+268";

    public static final String SWEDEN = "+46";

    public static final String SWITZERLAND = "+41";

    public static final String SYRIA = "+963";

    public static final String TAIWAN = "+886";

    public static final String TAJIKISTAN = "+992";

    public static final String TANZANIA = "+255";

    public static final String THAILAND = "+66";

    public static final String TOGO = "+228";

    public static final String TOKELAU = "+690";

    public static final String TONGA = "+676";

    public static final String TRINIDAD_AND_TOBAGO = "+1-868";

    public static final String TUNISIA = "+216";

    public static final String TURKEY = "+90";

    public static final String TURKMENISTAN = "+993";

    public static final String TURKS_AND_CAICOS_ISLANDS = "+1-649";

    public static final String TUVALU = "+688";

    public static final String UGANDA = "+256";

    public static final String UKRAINE = "+380";

    public static final String UNITED_ARAB_EMIRATES = "+971";

    /**
     * The bare UK prefix is a leading substring of GUERNSEY, ISLE_OF_MAN and JERSEY; when matching
     * a number against these values, try longer prefixes first, or "+44-1481..." resolves to the
     * United Kingdom.
     */
    public static final String UNITED_KINGDOM = "+44";

    /**
     * Shares "+1" with CANADA and is the leading substring of every "+1-" entry, such as "+1-787"
     * for Puerto Rico, so longest-prefix-first matching applies here too.
     */
    public static final String UNITED_STATES = "+1";

    public static final String URUGUAY = "+598";

    public static final String UZBEKISTAN = "+998";

    public static final String U_S_VIRGIN_ISLANDS = "+1-340";

    public static final String VANUATU = "+678";

    public static final String VATICAN = "+379";

    public static final String VENEZUELA = "+58";

    public static final String VIETNAM = "+84";

    public static final String WALLIS_AND_FUTUNA = "+681";

    /**
     * Western Sahara shares "+212" with MOROCCO.
     */
    public static final String WESTERN_SAHARA = "+212";

    public static final String YEMEN = "+967";

    public static final String ZAMBIA = "+260";

    public static final String ZIMBABWE = "+263";

    /**
     * The private constructor blocks instantiation; the class is used only through its static
     * fields.
     */
    private CountryPhonePrefix() {
    }

}
