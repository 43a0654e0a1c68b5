// Stand-in for the Facebook SDK 4.x ShareDialog (see com.facebook.FacebookSdk and
// com.facebook.internal.FacebookDialogBase). Links can always be shown (the web dialog); photos
// need the Facebook app. A result carries the "postId" extra.
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.internal.CallbackManagerImpl;
import com.facebook.internal.FacebookDialogBase;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;

import java.util.ArrayList;

public class ShareDialog extends FacebookDialogBase<Object, Sharer.Result> {
    public ShareDialog(Activity activity) {
        this(activity, CallbackManagerImpl.RequestCodeOffset.Share);
    }

    ShareDialog(Activity activity, CallbackManagerImpl.RequestCodeOffset requestCode) {
        super(activity, requestCode);
    }

    public static boolean canShow(Class<?> contentType) {
        return ShareLinkContent.class.equals(contentType) || isAppInstalled("com.facebook.katana");
    }

    @Override
    protected Bundle toBundle(Object content) {
        Bundle bundle = new Bundle();
        if (content instanceof ShareLinkContent) {
            ShareLinkContent link = (ShareLinkContent) content;
            bundle.putString("link", String.valueOf(link.getContentUrl()));
            bundle.putString("title", link.getContentTitle());
            bundle.putString("description", link.getContentDescription());
            bundle.putString("picture", link.getImageUrl() == null ? null : link.getImageUrl().toString());
        } else if (content instanceof SharePhotoContent) {
            ArrayList<String> photos = new ArrayList<>();
            for (SharePhoto photo : ((SharePhotoContent) content).getPhotos()) {
                photos.add(String.valueOf(photo.getImageUrl()));
            }
            bundle.putStringArrayList("photos", photos);
        }
        // Content that is neither a link nor photos gets an empty bundle here, while the Facebook
        // SDK's dialog throws a FacebookException for content it cannot show.
        return bundle;
    }

    @Override
    protected Sharer.Result toResult(Intent data) {
        return new Sharer.Result(data.getStringExtra("postId"));
    }
}
