/*
 * Wraps the "lines" array of a response so that callers always get a list, never null.
 */
package com.solvarel.veon.common.lines.model;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class LineSwitcherResponse {
    private static final String JSON_LINES = "lines";

    @JsonProperty(JSON_LINES)
    @Nullable
    private final List<Line> mLines;

    @JsonCreator
    public LineSwitcherResponse(@JsonProperty(JSON_LINES) @Nullable final List<Line> lines) {
        mLines = lines;
    }

    @NotNull
    public List<Line> getLines() {
        // A missing or null "lines" key yields an immutable empty list; otherwise the stored list
        // itself is returned, not a copy.
        return mLines == null ? Collections.emptyList() : mLines;
    }
}
