package app.keyboard;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.priroto.adaptxt.core.coreapi.KPTCommands.KPTCmd;
import com.priroto.adaptxt.core.coreapi.KPTCore;
import com.priroto.adaptxt.core.coreapi.KPTTypes.KPTStatusCode;
import com.priroto.atx.winkit.AdaptxtApplication;
import com.priroto.atx.winkit.core.coreservice.KPTCoreService;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Set;

/**
 * Tests only: brings the engine singleton past its licence checks by its own steps, standing in
 * for the licences that no key store here can load. licensedEngine gives the ready engine;
 * bindCoreService also creates KPTCoreService and registers its binder, as the host would.
 */
public class CoreTestSupport {

    public static KptCoreEngine licensedEngine(Context context) {
        try {
            set(CoreServiceConnector.class, null, "instance", null);
            // The application's profile unpack ends first, as the service waits for it.
            ProfileZipInstaller.ProfileInstallTask task = ((AdaptxtApplication) context.getApplicationContext()).getProfileTask();
            if (task != null) {
                task.get();
            }
            KptCoreEngine.getInstance().forceRelease();
            KptCoreEngine engine = KptCoreEngine.getInstance();
            engine.setContext(context.getApplicationContext());
            engine.initProfile(context.getFilesDir().getAbsolutePath(), context.getAssets());
            KPTCore core = new KPTCore();
            core.KPTFwkCreate(0, 1, (String) get(engine, "profilePath"), true);
            // The licences: the framework's, then each installed component's.
            set(KPTCore.class, core, "frameworkLicensed", true);
            set(KptCoreEngine.class, engine, "core", core);
            for (AddonPackage pkg : engine.getInstalledPackages()) {
                ((Set<Integer>) get(core, "licensedComponents")).add(pkg.getPackageId());
            }
            Method setupUser = KptCoreEngine.class.getDeclaredMethod("setupUser", TypedParam.class,
                    Context.class);
            setupUser.setAccessible(true);
            setupUser.invoke(engine, get(engine, "licenseRequest"), context);
            set(KptCoreEngine.class, null, "referenceCount", 1);
            engine.updateUserLoadStatus(context);
            return engine;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    public static KptCoreEngine bindCoreService(Context context) {
        KptCoreEngine engine = licensedEngine(context);
        registerCoreService(context);
        return engine;
    }

    /** The engine stand-in with add-on licence files that load, for the components installed. */
    static class LicenceFileCore extends KPTCore {
        @Override
        public KPTStatusCode KPTFwkRunCmd(KPTCmd cmd, Object request, Object reply) {
            if (cmd == KPTCmd.KPTCMD_LICENSE_WITHFILE) {
                try {
                    Field f = KPTCore.class.getDeclaredField("licensedComponents");
                    f.setAccessible(true);
                    for (AddonPackage pkg : KptCoreEngine.getInstance().getInstalledPackages()) {
                        ((Set<Integer>) f.get(this)).add(pkg.getPackageId());
                    }
                } catch (Exception e) {
                    throw new AssertionError(e);
                }
                return KPTStatusCode.KPT_SC_SUCCESS;
            }
            return super.KPTFwkRunCmd(cmd, request, reply);
        }
    }

    /** As bindCoreService, and the licence files of the add-ons installed afterwards load too. */
    public static KptCoreEngine bindCoreServiceWithLicenceFiles(Context context) {
        KptCoreEngine engine = bindCoreService(context);
        try {
            KPTCore licensed = new LicenceFileCore();
            for (Field f : KPTCore.class.getDeclaredFields()) {
                if (!Modifier.isStatic(f.getModifiers())) {
                    f.setAccessible(true);
                    f.set(licensed, f.get(get(engine, "core")));
                }
            }
            set(KptCoreEngine.class, engine, "core", licensed);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        return engine;
    }

    /** A plain start: no licence, so the service's engine stays down after its own tries. */
    public static void bindPlainCoreService(Context context) {
        try {
            set(CoreServiceConnector.class, null, "instance", null);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        KptCoreEngine.getInstance().forceRelease();
        registerCoreService(context);
    }

    private static void registerCoreService(Context context) {
        KPTCoreService service = Robolectric.buildService(KPTCoreService.class).create().get();
        Shadows.shadowOf((Application) context.getApplicationContext())
                .setComponentNameAndServiceForBindService(new ComponentName(context, KPTCoreService.class),
                        service.onBind(new Intent(context, KPTCoreService.class)));
    }

    static Object get(Object owner, String name) throws Exception {
        Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }

    static void set(Class<?> type, Object owner, String name, Object value) throws Exception {
        Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        f.set(owner, value);
    }
}
