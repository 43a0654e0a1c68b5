// Stand-in for the Facebook SDK 4.x GameRequestDialog (see com.facebook.FacebookSdk and
// com.facebook.internal.FacebookDialogBase). A result carries the "request" id and the "to" list.
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.internal.CallbackManagerImpl;
import com.facebook.internal.FacebookDialogBase;
import com.facebook.share.model.GameRequestContent;

import java.util.ArrayList;
import java.util.List;

public class GameRequestDialog extends FacebookDialogBase<GameRequestContent, GameRequestDialog.Result> {
    public GameRequestDialog(Activity activity) {
        super(activity, CallbackManagerImpl.RequestCodeOffset.GameRequest);
    }

    @Override
    protected Bundle toBundle(GameRequestContent content) {
        Bundle bundle = new Bundle();
        bundle.putString("to", content.getTo());
        bundle.putString("message", content.getMessage());
        bundle.putString("title", content.getTitle());
        bundle.putString("data", content.getData());
        bundle.putString("action_type", content.getActionType() == null ? null : content.getActionType().name());
        return bundle;
    }

    @Override
    protected Result toResult(Intent data) {
        ArrayList<String> to = data.getStringArrayListExtra("to");
        return new Result(data.getStringExtra("request"), to == null ? new ArrayList<String>() : to);
    }

    public static final class Result {
        private final String requestId;
        private final List<String> to;

        Result(String requestId, List<String> to) {
            this.requestId = requestId;
            this.to = to;
        }

        public String getRequestId() {
            return requestId;
        }

        public List<String> getRequestRecipients() {
            return to;
        }
    }
}
