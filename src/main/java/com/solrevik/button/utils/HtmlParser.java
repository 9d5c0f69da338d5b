/*
 * Adds list formatting to Android's HTML-to-text conversion. format feeds the markup through
 * HtmlCompat.fromHtml with a tag handler that tracks whether a bullet or numbered list is open and
 * writes a marker before each list item. One shared handler instance holds that state, and format
 * resets it before every parse, so counters never carry over from a previous string.
 */
package com.solrevik.button.utils;

import android.text.Editable;
import android.text.Html;

import com.jaldatro.common.base.Strings;
import com.jaldatro.common.timber.Timber;
import com.jaldatro.veon.sdk.utils.HtmlCompat;

import org.xml.sax.XMLReader;

public final class HtmlParser implements Html.TagHandler
{
    private static final String OL = "ol";
    private static final String UL = "ul";
    private static final String LI = "li";
    private static final HtmlParser INSTANCE = new HtmlParser();

    /**
     * activeUl set means items get bullets; olCounter above zero is the next item number, and zero
     * means no numbered list is open.
     */
    private boolean activeUl;
    private int olCounter;

    private HtmlParser()
    {
    }

    private static HtmlParser startNewParsing()
    {
        INSTANCE.reset();
        return INSTANCE;
    }

    public void reset()
    {
        activeUl = false;
        olCounter = 0;
    }

    @Override
    public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader)
    {
        Timber.d("handleTag: %b, %s, %s", opening, tag, output);
        // Lowercased so that <LI> and <li> hit the same cases.
        tag = tag.toLowerCase();
        if (opening)
        {
            handleOpenTag(tag, output);
        }
        else
        {
            handleCloseTag(tag, output);
        }
    }

    private void handleOpenTag(final String tag,
                               final Editable output)
    {
        switch (tag)
        {
            case UL:
                activeUl = true;
                break;
            case OL:
                olCounter = 1;
                break;
            case LI:
                // Bullets win whenever a bullet list is open, even inside a numbered one. Example:
                // <ol><li>a<li>b</ol> yields "\n\t1. a\n\t2. b".
                if (activeUl)
                {
                    output.append("\n\t·").append(" ");
                }
                else if (olCounter > 0)
                {
                    output.append("\n\t");
                    output.append(String.valueOf(olCounter));
                    output.append(". ");
                    olCounter++;
                }
                else
                {
                    // An item outside any list gets no marker, only a log entry.
                    Timber.w("Unexpected LI element");
                }
                break;
            default:
                break;
        }
    }

    private void handleCloseTag(String tag,
                                Editable output)
    {
        switch (tag)
        {
            // Closing a list clears its state completely, so closing a nested list of the same
            // kind also ends the outer list's bullets or numbering.
            case OL:
                olCounter = 0;
                break;
            case UL:
                activeUl = false;
                break;
            default:
                break;
        }
    }

    public static CharSequence format(String html)
    {
        // Input that Strings.isEmpty reports as empty returns "" without parsing; no image getter
        // is passed.
        return Strings.isEmpty(html) ? "" : HtmlCompat.fromHtml(html, null, HtmlParser.startNewParsing());
    }
}
