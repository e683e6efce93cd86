package com.lordeza.pioneer.discovery.richtext.core;

import com.contentful.java.cda.rich.CDARichBlock;

/**
 * State of one rendering pass. The processor tells it when it enters and leaves a block, so a
 * renderer can see where in the document it is.
 */
public abstract class Context<T> {
    public void onBlockEntered(CDARichBlock block) {
    }

    public void onBlockExited(CDARichBlock block) {
    }

    public abstract T getPath();
}
