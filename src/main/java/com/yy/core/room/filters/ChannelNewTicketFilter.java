package com.yy.core.room.filters;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Finds channel tickets in chat and announcement text: markup [ticket]sid[/ticket], a link that
 * takes the reader into channel sid.
 */
public class ChannelNewTicketFilter {

    /**
     * Only digits may stand between the tags; a sid with any other character does not match.
     */
    private static final Pattern TICKET = Pattern.compile("\\[ticket\\](\\d+)\\[/ticket\\]");

    public static boolean containsTicket(String text) {
        return text != null && TICKET.matcher(text).find();
    }

    /** The channel of the first ticket in the text, or 0 when there is none. */
    public static long ticketSid(String text) {
        // Null reads as empty text, so it yields 0.
        Matcher matcher = TICKET.matcher(text == null ? "" : text);
        // "go [ticket]123[/ticket]" gives 123. More than 19 digits makes parseLong throw
        // NumberFormatException.
        return matcher.find() ? Long.parseLong(matcher.group(1)) : 0;
    }
}
