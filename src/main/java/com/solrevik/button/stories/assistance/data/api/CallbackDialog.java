/*
 * Gson model of the server's reply, whose JSON keys start with an underscore and are mapped
 * through SerializedName. Gson only fills fields whose keys appear, so any missing key leaves its
 * getter returning null. An _action value outside the four mapped names also gives a null action.
 */
package com.solrevik.button.stories.assistance.data.api;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Answer of the support server to a session start: what the app must do next (dial a number, show
 * a menu, start the chat, show a confirmation) and the data for it.
 */
public class CallbackDialog {

    /**
     * Gson matches the server's action name given in SerializedName, not the constant's own name,
     * so renaming a constant does not change parsing but changing a string does.
     */
    public enum Action {
        @SerializedName("DialNow")
        DIAL,
        @SerializedName("DisplayMenu")
        MENU,
        @SerializedName("StartChat")
        CHAT,
        @SerializedName("ConfirmationDialog")
        CONFIRM
    }

    @SerializedName("_action")
    private Action action;
    @SerializedName("_label")
    private String label;
    @SerializedName("_text")
    private String text;
    @SerializedName("_tel_url")
    private String telUrl;
    @SerializedName("_content")
    private List<DialogGroup> content;
    @SerializedName("_comet_url")
    private String cometUrl;
    @SerializedName("_start_chat_url")
    private String startChatUrl;
    @SerializedName("_chat_parameters")
    private ChatParameters chatParameters;

    public Action getAction() {
        return action;
    }

    public String getLabel() {
        return label;
    }

    public String getText() {
        return text;
    }

    public String getTelUrl() {
        return telUrl;
    }

    public List<DialogGroup> getContent() {
        return content;
    }

    public String getCometUrl() {
        return cometUrl;
    }

    public String getStartChatUrl() {
        return startChatUrl;
    }

    public ChatParameters getChatParameters() {
        return chatParameters;
    }

    /**
     * One titled section of a menu reply: a group name with its entries.
     */
    public static class DialogGroup {
        @SerializedName("_group_name")
        private String groupName;
        @SerializedName("_group_content")
        private List<GroupContent> groupContent;

        public String getGroupName() {
            return groupName;
        }

        public List<GroupContent> getGroupContent() {
            return groupContent;
        }
    }

    /**
     * One menu entry: its label and the URL tied to picking it.
     */
    public static class GroupContent {
        @SerializedName("_label")
        private String label;
        @SerializedName("_user_action_url")
        private String userActionUrl;

        public String getLabel() {
            return label;
        }

        public String getUserActionUrl() {
            return userActionUrl;
        }
    }

    /**
     * Unlike the outer fields, subject has no SerializedName, so Gson reads it from the plain key
     * "subject".
     */
    public static class ChatParameters {
        private String subject;

        public String getSubject() {
            return subject;
        }
    }

    /**
     * Only the action, label and the two URLs are printed; text, telUrl, content and chat
     * parameters are left out.
     */
    @Override
    public String toString() {
        return "CallbackDialog[action=" + action + ", label=" + label + ", cometUrl=" + cometUrl
                + ", startChatUrl=" + startChatUrl + "]";
    }
}
