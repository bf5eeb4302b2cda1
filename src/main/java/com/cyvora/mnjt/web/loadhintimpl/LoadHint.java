package com.cyvora.mnjt.web.loadhintimpl;

import java.util.ArrayList;
import java.util.List;

/**
 * The hint states to offer; register puts them over a target (Activity or View).
 */
public class LoadHint {

    private final List<Callback> callbacks;
    private final Class<? extends Callback> defaultCallback;

    private LoadHint(Builder builder) {
        this.callbacks = builder.callbacks;
        this.defaultCallback = builder.defaultCallback;
    }

    public LoadService register(Object target, boolean needWrap, Callback.OnReloadListener onReloadListener) {
        TargetContext targetContext = LoadHintUtil.getTargetContext(target, needWrap);
        return new LoadService(targetContext, onReloadListener, callbacks, defaultCallback);
    }

    public static class Builder {
        private final List<Callback> callbacks = new ArrayList<>();
        private Class<? extends Callback> defaultCallback;

        public Builder addCallback(Callback callback) {
            callbacks.add(callback);
            return this;
        }

        public Builder setDefaultCallback(Class<? extends Callback> defaultCallback) {
            this.defaultCallback = defaultCallback;
            return this;
        }

        public LoadHint build() {
            return new LoadHint(this);
        }
    }
}
