/*
 * Maps the server's camel-case association status strings to enum constants and back. Jackson
 * calls forValue when reading and toValue when writing, and both go through the single static
 * NAMES_MAP filled once in the static block.
 */
package com.jaldatro.veon.sdk.onboarding.model.response;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonFormat;
import com.fasterxml.jackson.annotation.JsonValue;

import java.util.HashMap;
import java.util.Map;

@JsonFormat(shape = JsonFormat.Shape.STRING)
public enum AssociationStatus {
    ASSOCIATION_DONE,
    ASSOCIATION_IS_POSSIBLE,
    ASSOCIATION_NOT_POSSIBLE;

    private static final int MAX_CAPACITY = 3;

    /**
     * Lookup from wire string to constant, sized for the three constants.
     */
    private static final Map<String, AssociationStatus> NAMES_MAP = new HashMap<>(MAX_CAPACITY);

    private AssociationStatus() {
    }

    @JsonCreator
    public static AssociationStatus forValue(String value) {
        // Exact, case-sensitive match; any other string, such as the constant name
        // ASSOCIATION_DONE itself, returns null.
        return NAMES_MAP.get(value);
    }

    static {
        NAMES_MAP.put("AssociationDone", ASSOCIATION_DONE);
        NAMES_MAP.put("AssociationIsPossible", ASSOCIATION_IS_POSSIBLE);
        NAMES_MAP.put("AssociationNotPossible", ASSOCIATION_NOT_POSSIBLE);
    }

    @JsonValue
    public String toValue() {
        // Reverse lookup by scanning the three entries; the fallback below is reached only when a
        // constant has no entry.
        for (final Map.Entry<String, AssociationStatus> entry : NAMES_MAP.entrySet()) {
            if (entry.getValue() == this) {
                return entry.getKey();
            }
        }

        return "AssociationNotPossible";
    }

}
