/*
 * Holds two-letter ISO 3166-1 alpha-2 country codes as string constants, one per country or
 * territory, named after the English name in upper snake case. The class is never instantiated:
 * callers read the constants directly, and each name pairs with the same-named dialling prefix in
 * CountryPhonePrefix. Constants are listed in ASCII order of their names, not of their codes, so
 * ALGERIA ("DZ") sits between ALBANIA and AMERICAN_SAMOA. Because they are static final String
 * literals, they are compile-time constants that the Java compiler copies into calling classes, so
 * changing a value means those callers must be rebuilt too.
 */
package com.jaldatro.veon.sdk.localisation.countries;

/**
 * Final with only a private constructor, so it cannot be subclassed or instantiated and serves
 * purely as a namespace for the codes.
 */
public final class CountryIsoCode {

    /**
     * Each value is exactly two uppercase ASCII letters; keep that form when adding entries so
     * case-sensitive equals against uppercase alpha-2 input still matches.
     */
    public static final String AFGHANISTAN = "AF";

    public static final String ALBANIA = "AL";

    /**
     * The code does not always echo the English name: Algeria is DZ, not AL, which belongs to
     * Albania, so never derive a code from a name's initials.
     */
    public static final String ALGERIA = "DZ";

    public static final String AMERICAN_SAMOA = "AS";

    public static final String ANDORRA = "AD";

    public static final String ANGOLA = "AO";

    public static final String ANGUILLA = "AI";

    /**
     * Antarctica has an alpha-2 code even though it is not a country, so the set covers
     * territories as well as states.
     */
    public static final String ANTARCTICA = "AQ";

    public static final String ANTIGUA_AND_BARBUDA = "AG";

    public static final String ARGENTINA = "AR";

    public static final String ARMENIA = "AM";

    public static final String ARUBA = "AW";

    public static final String AUSTRALIA = "AU";

    public static final String AUSTRIA = "AT";

    public static final String AZERBAIJAN = "AZ";

    public static final String BAHAMAS = "BS";

    public static final String BAHRAIN = "BH";

    public static final String BANGLADESH = "BD";

    public static final String BARBADOS = "BB";

    public static final String BELARUS = "BY";

    public static final String BELGIUM = "BE";

    public static final String BELIZE = "BZ";

    public static final String BENIN = "BJ";

    public static final String BERMUDA = "BM";

    public static final String BHUTAN = "BT";

    public static final String BOLIVIA = "BO";

    public static final String BOSNIA_AND_HERZEGOVINA = "BA";

    public static final String BOTSWANA = "BW";

    public static final String BRAZIL = "BR";

    public static final String BRITISH_INDIAN_OCEAN_TERRITORY = "IO";

    public static final String BRITISH_VIRGIN_ISLANDS = "VG";

    public static final String BRUNEI = "BN";

    public static final String BULGARIA = "BG";

    public static final String BURKINA_FASO = "BF";

    public static final String BURUNDI = "BI";

    /**
     * Cambodia uses KH; the obvious CA is Canada's and CM is Cameroon's, another case where the
     * initials are already taken.
     */
    public static final String CAMBODIA = "KH";

    public static final String CAMEROON = "CM";

    public static final String CANADA = "CA";

    public static final String CAPE_VERDE = "CV";

    /**
     * Cayman Islands is KY because CI is Ivory Coast's code, further down this list.
     */
    public static final String CAYMAN_ISLANDS = "KY";

    public static final String CENTRAL_AFRICAN_REPUBLIC = "CF";

    /**
     * Chad is TD; the C it is filed under does not appear in its code.
     */
    public static final String CHAD = "TD";

    public static final String CHILE = "CL";

    public static final String CHINA = "CN";

    public static final String CHRISTMAS_ISLAND = "CX";

    public static final String COCOS_ISLANDS = "CC";

    public static final String COLOMBIA = "CO";

    public static final String COMOROS = "KM";

    public static final String COOK_ISLANDS = "CK";

    public static final String COSTA_RICA = "CR";

    /**
     * Croatia is HR, not CR, which is Costa Rica's.
     */
    public static final String CROATIA = "HR";

    public static final String CUBA = "CU";

    public static final String CURACAO = "CW";

    public static final String CYPRUS = "CY";

    public static final String CZECH_REPUBLIC = "CZ";

    public static final String DEMOCRATIC_REPUBLIC_OF_THE_CONGO = "CD";

    public static final String DENMARK = "DK";

    public static final String DJIBOUTI = "DJ";

    public static final String DOMINICA = "DM";

    public static final String DOMINICAN_REPUBLIC = "DO";

    /**
     * East Timor is TL; the constant name and the code start with different letters, so search by
     * constant name, not by code.
     */
    public static final String EAST_TIMOR = "TL";

    public static final String ECUADOR = "EC";

    public static final String EGYPT = "EG";

    public static final String EL_SALVADOR = "SV";

    public static final String EQUATORIAL_GUINEA = "GQ";

    public static final String ERITREA = "ER";

    public static final String ESTONIA = "EE";

    public static final String ETHIOPIA = "ET";

    public static final String FALKLAND_ISLANDS = "FK";

    public static final String FAROE_ISLANDS = "FO";

    public static final String FIJI = "FJ";

    public static final String FINLAND = "FI";

    public static final String FRANCE = "FR";

    public static final String FRENCH_POLYNESIA = "PF";

    public static final String GABON = "GA";

    public static final String GAMBIA = "GM";

    public static final String GEORGIA = "GE";

    /**
     * Germany is DE, so it is not where a reader scanning by code would look; the list is ordered
     * by name only.
     */
    public static final String GERMANY = "DE";

    public static final String GHANA = "GH";

    public static final String GIBRALTAR = "GI";

    public static final String GREECE = "GR";

    public static final String GREENLAND = "GL";

    public static final String GRENADA = "GD";

    public static final String GUAM = "GU";

    public static final String GUATEMALA = "GT";

    public static final String GUERNSEY = "GG";

    public static final String GUINEA = "GN";

    public static final String GUINEA_BISSAU = "GW";

    public static final String GUYANA = "GY";

    public static final String HAITI = "HT";

    public static final String HONDURAS = "HN";

    public static final String HONG_KONG = "HK";

    public static final String HUNGARY = "HU";

    public static final String ICELAND = "IS";

    public static final String INDIA = "IN";

    public static final String INDONESIA = "ID";

    public static final String IRAN = "IR";

    public static final String IRAQ = "IQ";

    public static final String IRELAND = "IE";

    public static final String ISLE_OF_MAN = "IM";

    public static final String ISRAEL = "IL";

    public static final String ITALY = "IT";

    public static final String IVORY_COAST = "CI";

    public static final String JAMAICA = "JM";

    public static final String JAPAN = "JP";

    public static final String JERSEY = "JE";

    public static final String JORDAN = "JO";

    public static final String KAZAKHSTAN = "KZ";

    public static final String KENYA = "KE";

    public static final String KIRIBATI = "KI";

    /**
     * XK is not an officially assigned ISO 3166-1 code; it comes from the user-assigned X range
     * and is used by convention, so external ISO lookups may not recognise it.
     */
    public static final String KOSOVO = "XK";

    public static final String KUWAIT = "KW";

    public static final String KYRGYZSTAN = "KG";

    public static final String LAOS = "LA";

    public static final String LATVIA = "LV";

    public static final String LEBANON = "LB";

    public static final String LESOTHO = "LS";

    public static final String LIBERIA = "LR";

    public static final String LIBYA = "LY";

    public static final String LIECHTENSTEIN = "LI";

    public static final String LITHUANIA = "LT";

    public static final String LUXEMBOURG = "LU";

    public static final String MACAU = "MO";

    public static final String MACEDONIA = "MK";

    public static final String MADAGASCAR = "MG";

    public static final String MALAWI = "MW";

    public static final String MALAYSIA = "MY";

    public static final String MALDIVES = "MV";

    public static final String MALI = "ML";

    public static final String MALTA = "MT";

    public static final String MARSHALL_ISLANDS = "MH";

    public static final String MAURITANIA = "MR";

    public static final String MAURITIUS = "MU";

    /**
     * Mayotte is YT; sorting by code would put it next to Yemen (YE), far from its place here.
     */
    public static final String MAYOTTE = "YT";

    public static final String MEXICO = "MX";

    public static final String MICRONESIA = "FM";

    public static final String MOLDOVA = "MD";

    public static final String MONACO = "MC";

    public static final String MONGOLIA = "MN";

    public static final String MONTENEGRO = "ME";

    public static final String MONTSERRAT = "MS";

    public static final String MOROCCO = "MA";

    public static final String MOZAMBIQUE = "MZ";

    public static final String MYANMAR = "MM";

    public static final String NAMIBIA = "NA";

    public static final String NAURU = "NR";

    public static final String NEPAL = "NP";

    public static final String NETHERLANDS = "NL";

    /**
     * AN is not a currently assigned alpha-2 code; Curacao (CW) and Sint Maarten (SX) are also
     * listed, so both the older and the newer codes for that area have constants here.
     */
    public static final String NETHERLANDS_ANTILLES = "AN";

    public static final String NEW_CALEDONIA = "NC";

    public static final String NEW_ZEALAND = "NZ";

    public static final String NICARAGUA = "NI";

    public static final String NIGER = "NE";

    public static final String NIGERIA = "NG";

    public static final String NIUE = "NU";

    public static final String NORTHERN_MARIANA_ISLANDS = "MP";

    public static final String NORTH_KOREA = "KP";

    public static final String NORWAY = "NO";

    public static final String OMAN = "OM";

    public static final String PAKISTAN = "PK";

    public static final String PALAU = "PW";

    public static final String PALESTINE = "PS";

    public static final String PANAMA = "PA";

    public static final String PAPUA_NEW_GUINEA = "PG";

    public static final String PARAGUAY = "PY";

    public static final String PERU = "PE";

    public static final String PHILIPPINES = "PH";

    public static final String PITCAIRN = "PN";

    public static final String POLAND = "PL";

    public static final String PORTUGAL = "PT";

    public static final String PUERTO_RICO = "PR";

    public static final String QATAR = "QA";

    public static final String REPUBLIC_OF_THE_CONGO = "CG";

    public static final String REUNION = "RE";

    public static final String ROMANIA = "RO";

    public static final String RUSSIA = "RU";

    public static final String RWANDA = "RW";

    public static final String SAINT_BARTHELEMY = "BL";

    public static final String SAINT_HELENA = "SH";

    public static final String SAINT_KITTS_AND_NEVIS = "KN";

    public static final String SAINT_LUCIA = "LC";

    public static final String SAINT_MARTIN = "MF";

    public static final String SAINT_PIERRE_AND_MIQUELON = "PM";

    public static final String SAINT_VINCENT_AND_THE_GRENADINES = "VC";

    /**
     * Samoa is WS while American Samoa is AS; the two names share a word but not a code.
     */
    public static final String SAMOA = "WS";

    public static final String SAN_MARINO = "SM";

    public static final String SAO_TOME_AND_PRINCIPE = "ST";

    public static final String SAUDI_ARABIA = "SA";

    public static final String SENEGAL = "SN";

    /**
     * Serbia is RS, not SR, which belongs to Suriname.
     */
    public static final String SERBIA = "RS";

    public static final String SEYCHELLES = "SC";

    public static final String SIERRA_LEONE = "SL";

    public static final String SINGAPORE = "SG";

    public static final String SINT_MAARTEN = "SX";

    public static final String SLOVAKIA = "SK";

    public static final String SLOVENIA = "SI";

    public static final String SOLOMON_ISLANDS = "SB";

    public static final String SOMALIA = "SO";

    /**
     * South Africa is ZA, so its code shares the first letter Z with Zambia and Zimbabwe at the
     * very end of the list, even though it is filed under S.
     */
    public static final String SOUTH_AFRICA = "ZA";

    public static final String SOUTH_KOREA = "KR";

    public static final String SOUTH_SUDAN = "SS";

    /**
     * Spain is ES and Sweden, a few lines later, is SE: the same two letters in opposite order, so
     * a swapped pair silently points at the other country.
     */
    public static final String SPAIN = "ES";

    public static final String SRI_LANKA = "LK";

    public static final String SUDAN = "SD";

    public static final String SURINAME = "SR";

    public static final String SVALBARD_AND_JAN_MAYEN = "SJ";

    public static final String SWAZILAND = "SZ";

    public static final String SWEDEN = "SE";

    /**
     * Switzerland is CH, which starts with neither S nor W, so searching by the English name's
     * initials will miss it.
     */
    public static final String SWITZERLAND = "CH";

    public static final String SYRIA = "SY";

    public static final String TAIWAN = "TW";

    public static final String TAJIKISTAN = "TJ";

    public static final String TANZANIA = "TZ";

    public static final String THAILAND = "TH";

    public static final String TOGO = "TG";

    public static final String TOKELAU = "TK";

    public static final String TONGA = "TO";

    public static final String TRINIDAD_AND_TOBAGO = "TT";

    public static final String TUNISIA = "TN";

    public static final String TURKEY = "TR";

    public static final String TURKMENISTAN = "TM";

    public static final String TURKS_AND_CAICOS_ISLANDS = "TC";

    public static final String TUVALU = "TV";

    public static final String UGANDA = "UG";

    public static final String UKRAINE = "UA";

    public static final String UNITED_ARAB_EMIRATES = "AE";

    /**
     * The United Kingdom is GB; UK is not used as a value anywhere in this class, so input
     * carrying UK will not equal any constant.
     */
    public static final String UNITED_KINGDOM = "GB";

    public static final String UNITED_STATES = "US";

    public static final String URUGUAY = "UY";

    public static final String UZBEKISTAN = "UZ";

    /**
     * U_S_VIRGIN_ISLANDS comes after UZBEKISTAN because the underscore sorts after every capital
     * letter in ASCII, and NORTHERN_MARIANA_ISLANDS precedes NORTH_KOREA for the same reason.
     */
    public static final String U_S_VIRGIN_ISLANDS = "VI";

    public static final String VANUATU = "VU";

    public static final String VATICAN = "VA";

    public static final String VENEZUELA = "VE";

    public static final String VIETNAM = "VN";

    public static final String WALLIS_AND_FUTUNA = "WF";

    /**
     * Western Sahara is EH, listed under W but coded under E.
     */
    public static final String WESTERN_SAHARA = "EH";

    public static final String YEMEN = "YE";

    public static final String ZAMBIA = "ZM";

    public static final String ZIMBABWE = "ZW";

    /**
     * Private and empty: nothing outside this class can create an instance, and nothing inside
     * does, so only the static constants are reachable.
     */
    private CountryIsoCode() {
    }

}
