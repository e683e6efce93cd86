// Stand-in for the Zendesk Support SDK UI (zendesk.*, not served here): support.guide.ViewArticleActivity,
// a help centre article screen. Written from the app's calls (util/ZendeskUtil.kt). There is no help
// centre here: show() opens nothing.
package zendesk.support.guide;

import android.content.Context;

public class ViewArticleActivity {

    public static Builder builder(long articleId) {
        return new Builder(articleId);
    }

    public static class Builder {

        private final long articleId;
        private boolean contactUsButtonVisible = true;

        Builder(long articleId) {
            this.articleId = articleId;
        }

        public Builder withContactUsButtonVisible(boolean visible) {
            contactUsButtonVisible = visible;
            return this;
        }

        public void show(Context context) {
        }
    }
}
