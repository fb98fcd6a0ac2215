// Host part: Robolectric's own ShadowTabHost (and its ShadowTabSpec) keep tab specs in a list and
// never build the tab indicators, so a TabHost screen finds no tabs. This shadow replaces it and lets the real
// TabHost code run. robolectric.properties names it for every test and the start.
package standin;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

@Implements(TabHost.class)
public class RealTabHost extends ShadowViewGroup {

	@Implements(TabHost.TabSpec.class)
	public static class RealTabSpec {
	}
}
