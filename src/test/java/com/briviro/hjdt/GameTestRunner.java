/*
 * Runs each test method in a Robolectric sandbox whose class loader also takes
 * javax.microedition.* classes. For every test method, createClassLoaderConfig takes the
 * configuration Robolectric builds and wraps it in MidpConfiguration. MidpConfiguration copies
 * every setting of that configuration through reflection and widens only shouldAcquire. Acquired
 * classes are loaded by the sandbox loader, so the MIDP classes link against the same instrumented
 * Android classes the game uses.
 */
package com.briviro.hjdt;

import java.lang.reflect.Field;
import java.util.Collection;
import java.util.Map;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * Robolectric leaves every javax.* class to the JVM's own class loader, where the Android classes
 * are plain, unbound copies. The MIDP layer lives in javax.microedition and draws with Android's
 * graphics, so this runner has Robolectric's sandbox load that package too.
 */
public class GameTestRunner extends RobolectricTestRunner {

	public GameTestRunner(Class<?> testClass) throws InitializationError {
		super(testClass);
	}

	/**
	 * Called once per test method, so each method's sandbox gets its own widened configuration
	 * built from Robolectric's.
	 */
	@Override
	protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
		return new MidpConfiguration(super.createClassLoaderConfig(method));
	}

	/**
	 * The casts are unchecked because reflection returns Object; interceptedMethods is passed as a
	 * raw Collection.
	 */
	@SuppressWarnings("unchecked")
	private static class MidpConfiguration extends InstrumentationConfiguration {
		/**
		 * The values must be passed in the superclass constructor's parameter order. Several are
		 * Collection<String>, so swapping two of them would still compile but would misconfigure
		 * the loader.
		 */
		MidpConfiguration(InstrumentationConfiguration c) {
			super((Map<String, String>) get(c, "classNameTranslations"), (Collection) get(c, "interceptedMethods"),
					(Collection<String>) get(c, "instrumentedPackages"), (Collection<String>) get(c, "instrumentedClasses"),
					(Collection<String>) get(c, "classesToNotAcquire"), (Collection<String>) get(c, "packagesToNotAcquire"),
					(Collection<String>) get(c, "classesToNotInstrument"), (Collection<String>) get(c, "packagesToNotInstrument"),
					(String) get(c, "classesToNotInstrumentRegex"));
		}

		/**
		 * Reads a private field of InstrumentationConfiguration by name. If the field is missing
		 * or cannot be read, it throws IllegalStateException, so the runner fails outright instead
		 * of running with a partial copy.
		 */
		private static Object get(InstrumentationConfiguration c, String name) {
			try {
				Field f = InstrumentationConfiguration.class.getDeclaredField(name);
				f.setAccessible(true);
				return f.get(c);
			} catch (ReflectiveOperationException e) {
				throw new IllegalStateException(e);
			}
		}

		/**
		 * The trailing dot limits the match to the javax.microedition package and its subpackages.
		 * Every other name keeps Robolectric's own decision.
		 */
		@Override
		public boolean shouldAcquire(String name) {
			return name.startsWith("javax.microedition.") || super.shouldAcquire(name);
		}
	}
}
