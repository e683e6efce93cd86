/*
 * Extends the rich text traversal context with an Android Context, a LayoutInflater made once from
 * it, and a stack of the rich text blocks currently being visited. Blocks are pushed on entry and
 * popped on exit, so enter and exit calls must come in matched pairs.
 */
package com.lordeza.pioneer.discovery.richtext;

import android.view.LayoutInflater;

import com.contentful.java.cda.rich.CDARichBlock;
import com.contentful.java.cda.rich.CDARichList;
import com.contentful.java.cda.rich.CDARichNode;
import com.lordeza.pioneer.discovery.richtext.core.Context;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("WeakerAccess")
public class AndroidContext extends Context<List<CDARichNode>> {
    /**
     * Ordered from outermost to innermost; the last element is the block that is currently
     * entered.
     */
    private final List<CDARichNode> path = new ArrayList<>();

    private final android.content.Context androidContext;
    private final LayoutInflater inflater;

    public AndroidContext(android.content.Context context) {
        this.androidContext = context;
        this.inflater = LayoutInflater.from(context);
    }

    public android.content.Context getAndroidContext() {
        return androidContext;
    }

    public LayoutInflater getInflater() {
        return inflater;
    }

    @Override
    public void onBlockEntered(CDARichBlock block) {
        super.onBlockEntered(block);
        path.add(block);
    }

    @Override
    public void onBlockExited(CDARichBlock block) {
        super.onBlockExited(block);
        // Pops the last element; an exit with no matching enter on an empty path throws
        // IndexOutOfBoundsException.
        path.remove(path.size() - 1);
    }

    @Override
    public List<CDARichNode> getPath() {
        return path;
    }

    public CDARichList getTopListOfPath() {
        int len = path.size();
        // For a path of document, list, list item, paragraph, the scan starts at the list item and
        // returns the list; with fewer than two entries, it returns null.
        for (int i = len - 2; i >= 0; i--) { // ignore last one in list because we need the parent
            CDARichNode node = path.get(i);
            if (node instanceof CDARichList) {
                return (CDARichList) node;
            }
        }
        return null;
    }
}
