// Stand-in for the Facebook SDK 4.x GameRequestContent (see com.facebook.FacebookSdk).
package com.facebook.share.model;

public final class GameRequestContent {
    private final String to;
    private final String message;
    private final String title;
    private final String data;
    private final ActionType actionType;

    private GameRequestContent(Builder builder) {
        to = builder.to;
        message = builder.message;
        title = builder.title;
        data = builder.data;
        actionType = builder.actionType;
    }

    public String getTo() {
        return to;
    }

    public String getMessage() {
        return message;
    }

    public String getTitle() {
        return title;
    }

    public String getData() {
        return data;
    }

    public ActionType getActionType() {
        return actionType;
    }

    public enum ActionType {
        SEND, ASKFOR, TURN
    }

    public static final class Builder {
        private String to;
        private String message;
        private String title;
        private String data;
        private ActionType actionType;

        /** Recipients, comma-separated ids. */
        public Builder setTo(String to) {
            this.to = to;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setData(String data) {
            this.data = data;
            return this;
        }

        public Builder setActionType(ActionType actionType) {
            this.actionType = actionType;
            return this;
        }

        public GameRequestContent build() {
            return new GameRequestContent(this);
        }
    }
}
