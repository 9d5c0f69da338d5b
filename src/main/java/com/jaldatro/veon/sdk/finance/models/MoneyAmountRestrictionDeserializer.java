/*
 * Builds the concrete MoneyAmountRestriction subclass from a JSON object by reading its type
 * field: FREE_AMOUNT yields FreeMoneyAmountRestriction, FIXED_AMOUNT yields
 * FixedMoneyAmountRestriction. Other types, including UNKNOWN for unrecognised strings, yield null
 * after an error through Timber, so lists of restrictions can hold null entries that consumers
 * filter out.
 */
package com.jaldatro.veon.sdk.finance.models;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.ObjectCodec;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;
import com.fasterxml.jackson.databind.JsonNode;
import com.jaldatro.common.base.Strings;
import com.jaldatro.common.timber.Timber;

import java.io.IOException;

public class MoneyAmountRestrictionDeserializer extends JsonDeserializer<MoneyAmountRestriction> {
    private static final String TYPE = "type";

    @Override
    public MoneyAmountRestriction deserialize(final JsonParser jsonParser,
                                              final DeserializationContext deserializationContext) throws IOException {
        final ObjectCodec objectCodec = jsonParser.getCodec();
        // Reads the whole object as a tree so each factory can pick its own fields.
        final JsonNode amountNode = objectCodec.readTree(jsonParser);
        if (amountNode != null && !Strings.isEmpty(amountNode.get(TYPE).asText())) {
            final MoneyAmountType moneyAmountType = MoneyAmountType.fromValue(amountNode.get(TYPE).asText());
            // Example: type "free_amount" matches FREE_AMOUNT because fromValue ignores case.
            switch (moneyAmountType) {
                case FREE_AMOUNT:
                    return FreeMoneyAmountRestriction.newInstance(moneyAmountType, amountNode);
                case FIXED_AMOUNT:
                    return FixedMoneyAmountRestriction.newInstance(moneyAmountType, amountNode);
                default:
                    Timber.e("Cannot deserialize the moneyAmountType: %s", moneyAmountType);
                    return null;
            }
        }
        return null;
    }
}
