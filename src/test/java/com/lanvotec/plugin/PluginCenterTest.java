/*
 * Feeds the plugin registry a list of class names, some of which are not loadable plugins, and
 * checks which ones it keeps and how it orders a category. The registry keeps static state, so
 * reset forces it back to uninitialized, empties its plugin collection and drops the class names,
 * both before and after each test.
 */
package com.lanvotec.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PluginCenterTest {

	/**
	 * Test plugins with a fixed name and priority, all in category "SNS". They are public, static
	 * and have public no-arg constructors, so each one can be created from its class name alone.
	 */
	public static class Share extends KTPlugin {
		final String name;
		final int priority;

		public Share() {
			this("share", 1);
		}

		Share(String name, int priority) {
			this.name = name;
			this.priority = priority;
		}

		public String getName(Context c) {
			return name;
		}

		public String getVersion(Context c) {
			return "1";
		}

		public String getCategory(Context c) {
			return "SNS";
		}

		public int getPriority(Context c) {
			return priority;
		}
	}

	public static class Login extends Share {
		public Login() {
			super("login", 5);
		}
	}

	/**
	 * Has an empty name; the test expects it not to be among the kept plugins.
	 */
	public static class Nameless extends Share {
		public Nameless() {
			super("", 9);
		}
	}

	/**
	 * Sets the private static initialized flag to false by reflection so that init runs again.
	 */
	private static void reset() throws Exception {
		Field initialized = PluginCenter.class.getDeclaredField("initialized");
		initialized.setAccessible(true);
		initialized.set(null, false);
		PluginCenter.getAllPlugins(null).clear();
		PluginCenter.setClassNames(null);
	}

	@Test
	public void loadsNamedPluginClassesAndOrdersACategoryByPriority() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		reset();
		// The list mixes a slash form of Share's name, two binary names, a class that does not
		// exist, and String, which is no plugin.
		PluginCenter.setClassNames(new ArrayList<String>(Arrays.asList(
				"com/lanvotec/plugin/PluginCenterTest$Share", Login.class.getName(), Nameless.class.getName(),
				"com.example.Missing", String.class.getName())));
		PluginCenter.init(context);

		// Only share and login are kept. The missing class, String and the nameless plugin are all
		// left out.
		assertEquals(2, PluginCenter.getAllPlugins(context).size());
		// Asking for lowercase "sns" still finds category "SNS". login, with priority 5, comes
		// before share, with priority 1.
		assertEquals("login", PluginCenter.getFirstPluginByCategory(context, "sns").getName(context));
		// share is second in the category list, and it is the same instance that getPlugin
		// returns.
		assertSame(PluginCenter.getPlugin("share"), PluginCenter.getPluginsByCategory(context, "SNS").get(1));
		// An empty category yields null, not an empty list.
		assertNull(PluginCenter.getPluginsByCategory(context, ""));
		assertNull(PluginCenter.getFirstPluginByCategory(context, "ads"));
		reset();
	}

	@Test
	public void initWithoutClassNamesFallsBackToTheDefaults() throws Exception {
		reset();
		// No class names were set, so init uses its default list. None of those classes is loaded
		// under this test, yet the registry still counts as initialized.
		PluginCenter.init(RuntimeEnvironment.getApplication());
		assertTrue(PluginCenter.isInitialized());
		assertTrue(PluginCenter.getAllPlugins(null).isEmpty());
		reset();
	}
}
