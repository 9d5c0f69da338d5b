/*
 * Checks the socket event wire format in both directions. A built Typing event must serialize to
 * two MessagePack values, a header holding the request id and message type followed by a body. A
 * Reply must be filled from a JSON body handed to ReplyProcessor. The first test decodes getPack
 * with a Jackson MessagePack reader, while the second feeds ObjectNode bodies straight to the
 * processor. Both run under Robolectric with a plain Application, so the processor gets a real
 * Context.
 */
package com.solrevik.button.websocket.modelprocessors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.MappingIterator;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.solrevik.button.db.model.UserItem;
import com.solrevik.button.websocket.events.ButtonEvent;
import com.solrevik.button.websocket.events.ButtonEventHelper;
import com.solrevik.button.websocket.events.EventTypes;
import com.solrevik.button.websocket.events.Reply;
import com.solrevik.button.websocket.events.Typing;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.msgpack.jackson.dataformat.MessagePackFactory;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class EventWireFormatTest {

    /**
     * Builds a user with only a seq, the one user field these assertions read back from the packed
     * body.
     */
    private static UserItem user(String seq) {
        UserItem user = new UserItem();
        user.setSeq(seq);
        return user;
    }

    @Test
    public void eventIsSentAsHeaderThenBody() throws Exception {
        // The recipient list has a null between two users, yet the body's "to" array has size 2,
        // so null recipients are left out when the event is packed.
        Typing typing = new Typing.Builder()
                .withFromUser(user("me"))
                .withToUsers(Arrays.asList(user("ann"), null, user("bob")))
                .withConversationExtId("chat-1")
                .build(7);

        // readValues reads consecutive MessagePack values from one byte array, so the header and
        // the body come out as two separate nodes; hasNext being false proves nothing follows the
        // body.
        MappingIterator<JsonNode> values = new ObjectMapper(new MessagePackFactory())
                .readerFor(JsonNode.class).readValues(typing.getPack());
        JsonNode header = values.next();
        JsonNode body = values.next();
        assertFalse(values.hasNext());
        assertEquals(7, header.get("request_id").asInt());
        assertEquals(EventTypes.TYPING, header.get("msg_type").asInt());
        assertEquals("chat-1", body.get("chat_id").asText());
        assertEquals("me", body.get("from").asText());
        assertEquals(2, body.get("to").size());
        assertEquals(7, typing.getRequestId());

        // A builder given a sender but no recipients or chat id returns null instead of an event.
        assertNull(new Typing.Builder().withFromUser(user("me")).build(8));
    }

    @Test
    public void replyBodyFillsTheReplyOfItsRequest() {
        // The helper picks the event class from the type, so the later cast to Reply depends on
        // REPLY mapping to Reply; the request id 12 comes from this call, not from the body.
        ButtonEvent event = ButtonEventHelper.generateEventByTypeAndRequestId(EventTypes.REPLY, 12);
        ObjectNode body = new ObjectNode(JsonNodeFactory.instance);
        body.put("result", false);
        body.put("error", "bad chat");
        body.put("code", 1013);
        // response is a nested object, and the processor keeps it as a node that is read back with
        // path.
        body.putObject("response").put("signed_url", "http://localhost/upload");

        new ReplyProcessor().process(RuntimeEnvironment.getApplication(), event, body);

        Reply reply = (Reply) event;
        assertEquals(12, reply.getRequestId());
        assertFalse(reply.isResult());
        assertEquals("bad chat", reply.getError());
        assertEquals(1013, reply.getErrorCode());
        assertEquals("http://localhost/upload", reply.getResponse().path("signed_url").asText());

        // a code sent as text is not taken
        Reply other = new Reply(13);
        // This body sets only result and code, with code as the string "12", so nothing else can
        // fill the error fields.
        ObjectNode textCode = new ObjectNode(JsonNodeFactory.instance);
        textCode.put("result", true);
        textCode.put("code", "12");
        new ReplyProcessor().process(RuntimeEnvironment.getApplication(), other, textCode);
        assertTrue(other.isResult());
        // With the text code skipped, the error code stays at its default of 0, while result true
        // is still taken.
        assertEquals(0, other.getErrorCode());
    }
}
