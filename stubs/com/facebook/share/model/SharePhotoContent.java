// Stand-in for the Facebook SDK's SharePhotoContent: the photos of a share.
package com.facebook.share.model;

import java.util.ArrayList;
import java.util.List;

public final class SharePhotoContent {

    private final List<SharePhoto> photos;

    private SharePhotoContent(List<SharePhoto> photos) {
        this.photos = new ArrayList<>(photos);
    }

    public static final class Builder {

        private final List<SharePhoto> photos = new ArrayList<>();

        /** Adds a photo. */
        public Builder addPhoto(SharePhoto photo) {
            photos.add(photo);
            return this;
        }

        /** Builds the content. */
        public SharePhotoContent build() {
            return new SharePhotoContent(photos);
        }
    }
}
