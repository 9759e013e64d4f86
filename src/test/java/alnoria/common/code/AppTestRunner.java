/*
 * Robolectric runner used by every test here that prepares each sandbox before Robolectric's own
 * setup. It turns on content-provider installation and puts the androidx startup and
 * process-lifecycle singletons back to a fresh-process state. All access goes through reflection
 * and the sandbox class loader, because the app runs against the sandbox's copies of these
 * classes, not the runner's.
 */
package alnoria.common.code;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.AndroidSandbox;
import org.robolectric.internal.bytecode.Sandbox;

/**
 * Does the host's part that Robolectric leaves out: installs the manifest's content providers
 * before Application.onCreate, as a device does, so androidx.startup attaches ProcessLifecycleOwner;
 * and resets the androidx singletons that outlive a test in the shared class loader.
 */
public class AppTestRunner extends RobolectricTestRunner {

    public AppTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected void beforeTest(Sandbox sandbox, FrameworkMethod method, Method bootstrappedMethod) throws Throwable {
        Object environment = ((AndroidSandbox) sandbox).getTestEnvironment();
        // Looked up on the environment's runtime class, since the value is only typed Object here.
        environment.getClass().getMethod("setInstallContentProviders", boolean.class).invoke(environment, true);

        // A null static instance means the next AppInitializer lookup builds a new one instead of
        // reusing the previous test's.
        ClassLoader loader = sandbox.getRobolectricClassLoader();
        set(loader.loadClass("androidx.startup.AppInitializer"), null, "sInstance", null);
        Class<?> ownerClass = loader.loadClass("androidx.lifecycle.ProcessLifecycleOwner");
        Object owner = ownerClass.getMethod("get").invoke(null);
        Class<?> registryClass = loader.loadClass("androidx.lifecycle.LifecycleRegistry");
        // A new registry for the same owner, with zero counters and both sent flags true, matches
        // a process with no started activity, so the previous test's lifecycle state does not
        // carry over.
        Object registry = registryClass.getConstructor(loader.loadClass("androidx.lifecycle.LifecycleOwner"))
                .newInstance(owner);
        set(ownerClass, owner, "startedCounter", 0);
        set(ownerClass, owner, "resumedCounter", 0);
        set(ownerClass, owner, "pauseSent", true);
        set(ownerClass, owner, "stopSent", true);
        set(ownerClass, owner, "handler", null);
        set(ownerClass, owner, "registry", registry);
        // Called after the reset, because Robolectric's setup starts the application, which must
        // meet the reset singletons.
        super.beforeTest(sandbox, method, bootstrappedMethod);
    }

    /**
     * getDeclaredField finds only fields declared by type itself, not inherited ones; a null
     * target writes a static field.
     */
    private static void set(Class<?> type, Object target, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(target, value);
    }
}
