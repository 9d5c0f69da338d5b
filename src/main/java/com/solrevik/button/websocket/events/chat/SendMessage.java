/*
 * Builds outgoing chat-message events. The nested Builder collects a sender, recipients, a
 * message, an optional media item and a conversation, and build(seqNo) checks that the required
 * parts are present. It then turns them into a header from ButtonEventHelper plus a JSON body
 * holding message, msg_id, chat_id, from and to. The keys inside the message node depend on the
 * message's numeric type, and getMessageTypeString supplies its "type" label. The with* setters
 * can be called in any order before build, while buildEmpty skips all of this and returns an event
 * with an empty body.
 */
package com.solrevik.button.websocket.events.chat;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.solrevik.button.db.model.ConversationItem;
import com.solrevik.button.db.model.MediaContentItem;
import com.solrevik.button.db.model.MessageItem;
import com.solrevik.button.db.model.UserItem;
import com.solrevik.button.websocket.events.ButtonEvent;
import com.solrevik.button.websocket.events.ButtonEventHelper;
import com.jaldatro.common.timber.Timber;

import java.util.ArrayList;
import java.util.List;

/**
 * Event that contains message to be sent.
 */
public class SendMessage extends ButtonEvent {
    /**
     * Event type code, passed both to the ButtonEvent superclass and into every header this
     * builder generates.
     */
    private static final int TYPE = 5;

    /**
     * Takes a ready header and body as they are; the Builder is the usual way to produce them with
     * the right keys.
     */
    public SendMessage(@NonNull ObjectNode header, @NonNull ObjectNode message) {
        super(header, message, TYPE);
    }

    /**
     * Stores sequence strings rather than user objects, so only getSeq values reach the JSON;
     * calling a with* method again replaces the earlier value.
     */
    public static class Builder {
        private String fromUserSeq;
        private List<String> toUsersSeq;
        private MessageItem messageItem;
        private MediaContentItem mediaContentItem;
        private ConversationItem conversationItem;

        /**
         * A null user clears fromUserSeq, and build then returns null because the sender must be a
         * non-empty sequence.
         */
        public Builder withFromUser(@NonNull UserItem userItem) {
            if (userItem == null) {
                fromUserSeq = null;
            } else {
                fromUserSeq = userItem.getSeq();
            }
            return this;
        }

        /**
         * @param toUsers recipients list; null entries are skipped
         * @return builder instance
         */
        public Builder withToUsers(@Nullable List<UserItem> toUsers) {
            // Null clears the recipients; a list whose entries are all null leaves an empty list,
            // which build also rejects.
            if (toUsers == null) {
                toUsersSeq = null;
            } else {
                // A fresh list on each call, so recipients from an earlier call are dropped rather
                // than merged.
                toUsersSeq = new ArrayList<>();
                for (UserItem userItem : toUsers) {
                    if(userItem != null) {
                        toUsersSeq.add(userItem.getSeq());
                    } else {
                        Timber.d("SendMessage: null user");
                    }
                }
            }
            return this;
        }

        /**
         * Optional: null clears any media item set earlier, and build then writes no media keys.
         */
        public Builder withMediaContentItem(@Nullable MediaContentItem mediaContentItem) {
            if (mediaContentItem == null) {
                this.mediaContentItem = null;
            } else {
                this.mediaContentItem = mediaContentItem;
            }
            return this;
        }

        public Builder withConversationItem(@NonNull ConversationItem conversationItem) {
            this.conversationItem = conversationItem;
            return this;
        }

        /**
         * Required by build; its numeric type decides which keys go into the message node.
         */
        public Builder withMesssageItem(@NonNull MessageItem messsageItem) {
            this.messageItem = messsageItem;
            return this;
        }

        /**
         * Ignores every builder field; the result has a generated header and an empty JSON body.
         */
        public SendMessage buildEmpty(int seqNo) {
            ObjectNode header = ButtonEventHelper.generateHeader(TYPE, seqNo);
            ObjectNode message = new ObjectNode(JsonNodeFactory.instance);
            return new SendMessage(header, message);
        }

        @Nullable
        public SendMessage build(int seqNo) {
            SendMessage sendMessage = null;
            // Every required part must be set: a non-empty sender sequence, at least one
            // recipient, a message item and a conversation item. Otherwise sendMessage stays null
            // and null is returned.
            if (!TextUtils.isEmpty(fromUserSeq) && (toUsersSeq != null) && (toUsersSeq.size() != 0) && (messageItem != null) && (conversationItem != null)) {
                ObjectNode header = ButtonEventHelper.generateHeader(TYPE, seqNo);
                ObjectNode message = new ObjectNode(JsonNodeFactory.instance);
                ObjectNode messageNode = new ObjectNode(JsonNodeFactory.instance);

                // A null type leaves out the whole message node, yet the event is still built with
                // msg_id, chat_id, from and to.
                Integer messageType = messageItem.getType();
                if (messageType != null) {
                    // Computed before the switch, so the label always comes from
                    // getMessageTypeString, even for codes the switch then handles.
                    String messageTypeString = getMessageTypeString(messageType);
                    messageNode.put("type", messageTypeString);
                    // Each case writes only its own keys. A type not listed here reaches default
                    // and makes build return null, even though all required parts were present.
                    switch (messageType) {
                        case 0:
                            messageNode.put("text", messageItem.getText());
                            break;
                        case 1:
                        case 2:
                            // Media keys are written only when a media item with a non-empty
                            // external id is set. The text is checked separately, so a node
                            // carrying only type and text is possible.
                            if (mediaContentItem != null && !TextUtils.isEmpty(mediaContentItem.getExtMediaId())) {
                                if (mediaContentItem.getBucket() != null) {
                                    messageNode.put("bucket", mediaContentItem.getBucket());
                                }
                                Float ratio = mediaContentItem.getAspectRatio();
                                if (ratio != null) {
                                    messageNode.put("aspect_ratio", ratio);
                                }
                                messageNode.put("id", mediaContentItem.getExtMediaId());
                            }
                            if (!TextUtils.isEmpty(messageItem.getText())) {
                                messageNode.put("text", messageItem.getText());
                            }
                            break;
                        case 3:
                            if (mediaContentItem != null && !TextUtils.isEmpty(mediaContentItem.getExtMediaId())) {
                                Float duration = mediaContentItem.getDuration();
                                // Missing durations, and durations not greater than -1, become 0;
                                // e.g. null gives 0, -1 gives 0, and 3.5 stays 3.5.
                                messageNode.put("duration", ((duration != null) && (duration > -1)) ? duration : 0);
                                String bucket = mediaContentItem.getBucket();
                                if (bucket != null) {
                                    messageNode.put("bucket", bucket);
                                }
                                messageNode.put("id", mediaContentItem.getExtMediaId());
                            }
                            break;
                        case 4:
                            // Additional info holds comma-separated contact sequences, e.g.
                            // "a,b,c" becomes the array ["a","b","c"]; an empty value leaves out
                            // the contacts key.
                            String seqs = messageItem.getAdditionalInfo();
                            if (!TextUtils.isEmpty(seqs)) {
                                String[] seqArray = seqs.split(",");
                                ArrayNode contactNode = new ArrayNode(JsonNodeFactory.instance);
                                for (String contactSeq : seqArray) {
                                    contactNode.add(contactSeq);
                                }
                                messageNode.set("contacts", contactNode);
                            }
                            break;
                        case 15:
                            // Same guard as the media cases, but the external id goes under
                            // tenor_id and the media item's DATA1 value under tenor_url.
                            if (mediaContentItem != null && !TextUtils.isEmpty(mediaContentItem.getExtMediaId())) {
                                Float ratio = mediaContentItem.getAspectRatio();
                                if (ratio != null) {
                                    messageNode.put("aspect_ratio", ratio);
                                }
                                messageNode.put("tenor_id", mediaContentItem.getExtMediaId());
                                messageNode.put("tenor_url", mediaContentItem.getDATA1());
                            }
                            if (!TextUtils.isEmpty(messageItem.getText())) {
                                messageNode.put("text", messageItem.getText());
                            }
                            break;
                        case 16:
                            // Text, DATA1 and additional info are each written only when
                            // non-empty, under text, offer_id and subtype.
                            String offerText = messageItem.getText();
                            if (!TextUtils.isEmpty(offerText)) {
                                messageNode.put("text", offerText);
                            }
                            String offerId = messageItem.getDATA1();
                            if (!TextUtils.isEmpty(offerId)) {
                                messageNode.put("offer_id", offerId);
                            }
                            String offerSubtype = messageItem.getAdditionalInfo();
                            if (!TextUtils.isEmpty(offerSubtype)) {
                                messageNode.put("subtype", offerSubtype);
                            }
                            break;
                        case 21:
                            // Text and DATA1 go under text and name, each only when non-empty.
                            String stickerText = messageItem.getText();
                            if (!TextUtils.isEmpty(stickerText)) {
                                messageNode.put("text", stickerText);
                            }
                            String stickerName = messageItem.getDATA1();
                            if (!TextUtils.isEmpty(stickerName)) {
                                messageNode.put("name", stickerName);
                            }
                            break;
                        default:
                            return null;
                    }
                    message.set("message", messageNode);
                }
                // These top-level keys are written whether or not the message node was added.
                message.put("msg_id", messageItem.getExtMessageId());
                message.put("chat_id", conversationItem.getExtConversationId());
                message.put("from", fromUserSeq);

                // Recipients keep the order in which withToUsers received them, minus any skipped
                // nulls.
                ArrayNode to = new ArrayNode(JsonNodeFactory.instance);
                for (String userSeq : toUsersSeq) {
                    to.add(userSeq);
                }
                message.set("to", to);

                sendMessage = new SendMessage(header, message);
            }
            return sendMessage;
        }

        /**
         * Four codes map to fixed labels. Every other code is used as an index into
         * TYPE_STRINGS.values(), so that enum's declaration order must line up with the numeric
         * codes; e.g. code 3 takes the name of the fourth constant.
         */
        private String getMessageTypeString(Integer messageType) {
            String messageTypeString;
            switch (messageType) {
                case 19:
                    messageTypeString = MessageItem.TYPE_STRINGS.text.name();
                    break;
                case 16:
                    messageTypeString = MessageItem.TYPE_STRINGS.offer.name();
                    break;
                case 15:
                    messageTypeString = MessageItem.TYPE_STRINGS.gif.name();
                    break;
                case 21:
                    messageTypeString = MessageItem.TYPE_STRINGS.sticker.name();
                    break;
                default:
                    messageTypeString = MessageItem.TYPE_STRINGS.values()[messageType].name();
                    break;
            }
            return messageTypeString;
        }
    }
}
