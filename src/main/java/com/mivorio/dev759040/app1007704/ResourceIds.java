package com.mivorio.dev759040.app1007704;

public final class ResourceIds {
    private ResourceIds() {
    }

    public static final class Styleable {
        public static final int[] AspectRatioImageView = R.styleable.AspectRatioImageView;

        private Styleable() {
        }
    }
}
