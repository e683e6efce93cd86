// Stand-in for the Zendesk Support SDK UI (zendesk.*, not served here): support.request.RequestActivity,
// the "new support request" screen. Written from the app's calls (util/ZendeskUtil.kt). There is no
// Zendesk account or screen here: the builder keeps its tags, and show() opens nothing.
package zendesk.support.request;

import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import zendesk.commonui.UiConfig;

public class RequestActivity {

    public static RequestUiConfig.Builder builder() {
        return new RequestUiConfig.Builder();
    }

    public static class RequestUiConfig implements UiConfig {

        private final List<String> tags;

        RequestUiConfig(List<String> tags) {
            this.tags = tags;
        }

        public static class Builder {

            private final List<String> tags = new ArrayList<>();

            public Builder withTags(List<String> tags) {
                this.tags.addAll(tags);
                return this;
            }

            public Builder withTags(String... tags) {
                return withTags(Arrays.asList(tags));
            }

            public UiConfig config() {
                return new RequestUiConfig(new ArrayList<>(tags));
            }

            public void show(Context context, UiConfig... configs) {
            }
        }
    }
}
