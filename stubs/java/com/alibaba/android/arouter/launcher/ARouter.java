// Stand-in for ARouter's launcher (arouter-api): loads the generated route tables, builds and caches
// providers, navigates by path and by type, and injects through the generated *$$ARouter$$Autowired classes.
// A class without a generated injector gets its @Autowired provider fields set as an injector would set them.
package com.alibaba.android.arouter.launcher;

import android.app.Application;
import android.content.Context;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IProvider;
import com.alibaba.android.arouter.facade.template.IProviderGroup;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.facade.template.IRouteRoot;
import com.alibaba.android.arouter.facade.template.ISyringe;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.JarURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeSet;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

public final class ARouter {
    private static final String ROUTES_PACKAGE = "com.alibaba.android.arouter.routes";
    private static final String SUFFIX_AUTOWIRED = "$$ARouter$$Autowired";
    private static final ARouter INSTANCE = new ARouter();

    private Context context;
    private final Map<String, Class<? extends IRouteGroup>> groupsIndex = new HashMap<>();
    private final Map<String, RouteMeta> routes = new HashMap<>();
    private final Map<String, RouteMeta> providersIndex = new HashMap<>();
    private final Map<Class<?>, IProvider> providers = new HashMap<>();
    private final Map<String, ISyringe> syringes = new HashMap<>();

    private ARouter() {
    }

    /** Loads every route table in the routes package; a new application starts with no providers built. */
    public static void init(Application application) {
        synchronized (INSTANCE) {
            INSTANCE.context = application;
            INSTANCE.groupsIndex.clear();
            INSTANCE.routes.clear();
            INSTANCE.providersIndex.clear();
            INSTANCE.providers.clear();
            INSTANCE.syringes.clear();
            TreeSet<String> tables = new TreeSet<>();
            // Here the tables come from the class path's directories and jars, while the real
            // router reads them from the app's dex files. Only Root and Providers tables are
            // picked up, so interceptor tables are never loaded.
            scan(application.getClassLoader(), tables);
            for (String name : tables) {
                try {
                    Object table = Class.forName(name, true, application.getClassLoader()).newInstance();
                    if (table instanceof IRouteRoot) {
                        ((IRouteRoot) table).loadInto(INSTANCE.groupsIndex);
                    } else if (table instanceof IProviderGroup) {
                        ((IProviderGroup) table).loadInto(INSTANCE.providersIndex);
                    }
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException("ARouter: cannot load " + name, e);
                }
            }
        }
    }

    public static ARouter getInstance() {
        if (INSTANCE.context == null) {
            throw new IllegalStateException("ARouter: init(application) first");
        }
        return INSTANCE;
    }

    public Postcard build(String path) {
        return new Postcard(path);
    }

    /** The shared provider registered for the type. */
    public <T> T navigation(Class<? extends T> service) {
        return navigation(service, true);
    }

    /** The provider registered for the type: the shared one, or with singleInstance false a new one. */
    @SuppressWarnings("unchecked")
    public synchronized <T> T navigation(Class<? extends T> service, boolean singleInstance) {
        RouteMeta meta = providersIndex.get(service.getName());
        if (meta == null) {
            return null;
        }
        return (T) provider(meta, singleInstance);
    }

    public synchronized Object navigation(Postcard postcard) {
        String path = postcard.getPath();
        RouteMeta meta = routes.get(path);
        if (meta == null) {
            String group = path.substring(1, path.indexOf('/', 1) > 0 ? path.indexOf('/', 1) : path.length());
            Class<? extends IRouteGroup> groupClass = groupsIndex.remove(group);
            if (groupClass == null) {
                return null;
            }
            try {
                groupClass.newInstance().loadInto(routes);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("ARouter: cannot load group " + group, e);
            }
            meta = routes.get(path);
            if (meta == null) {
                return null;
            }
        }
        // A route of any other type gives null here. The real router starts activities and returns
        // fragments for their routes, after running its interceptors.
        return meta.getType() == RouteType.PROVIDER ? provider(meta, true) : null;
    }

    /** Injects the target's class, then each of its superclasses but the framework's. */
    public synchronized void inject(Object target) {
        for (Class<?> type = target.getClass(); type != null && !type.getName().startsWith("android"); type = type.getSuperclass()) {
            inject(target, type);
        }
    }

    private void inject(Object target, Class<?> type) {
        String name = type.getName() + SUFFIX_AUTOWIRED;
        ISyringe syringe = syringes.get(name);
        if (syringe == null && !syringes.containsKey(name)) {
            try {
                syringe = (ISyringe) Class.forName(name, true, type.getClassLoader()).newInstance();
            } catch (ClassNotFoundException e) {
                syringe = null;
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("ARouter: cannot create " + name, e);
            }
            syringes.put(name, syringe);
        }
        if (syringe != null) {
            syringe.inject(target);
        } else {
            // no generated injector for this class: set its @Autowired provider fields as one would
            for (Field field : type.getDeclaredFields()) {
                // The real router does nothing for a class without a generated injector. Only this
                // stub fills such @Autowired provider fields by reflection.
                Autowired autowired = field.getAnnotation(Autowired.class);
                if (autowired != null && IProvider.class.isAssignableFrom(field.getType())) {
                    try {
                        field.setAccessible(true);
                        field.set(target, navigation(field.getType(), autowired.singleInstance()));
                    } catch (IllegalAccessException e) {
                        throw new IllegalStateException("ARouter: cannot inject " + field, e);
                    }
                }
            }
        }
    }

    private IProvider provider(RouteMeta meta, boolean singleInstance) {
        Class<?> destination = meta.getDestination();
        IProvider provider = singleInstance ? providers.get(destination) : null;
        if (provider == null) {
            try {
                provider = (IProvider) destination.newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("ARouter: cannot create " + destination.getName(), e);
            }
            if (singleInstance) {
                // stored before init, so a provider that injects a provider needing it back gets this one
                providers.put(destination, provider);
            }
            // The real router calls init first and caches the provider afterwards. Here the
            // provider is already cached while its init runs.
            provider.init(context);
        }
        return provider;
    }

    /** The generated root and provider tables in the routes package (any module name). */
    private static void scan(ClassLoader loader, TreeSet<String> tables) {
        String dir = ROUTES_PACKAGE.replace('.', '/');
        try {
            Enumeration<URL> urls = loader.getResources(dir);
            while (urls.hasMoreElements()) {
                URL url = urls.nextElement();
                if ("file".equals(url.getProtocol())) {
                    String[] files = new File(URLDecoder.decode(url.getPath(), "UTF-8")).list();
                    if (files != null) {
                        for (String file : files) {
                            addTable(tables, file);
                        }
                    }
                } else if ("jar".equals(url.getProtocol())) {
                    try (JarFile jar = ((JarURLConnection) url.openConnection()).getJarFile()) {
                        Enumeration<JarEntry> entries = jar.entries();
                        while (entries.hasMoreElements()) {
                            String entry = entries.nextElement().getName();
                            if (entry.startsWith(dir + "/") && entry.indexOf('/', dir.length() + 1) < 0) {
                                addTable(tables, entry.substring(dir.length() + 1));
                            }
                        }
                    }
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException("ARouter: cannot scan the class path", e);
        }
    }

    private static void addTable(TreeSet<String> names, String file) {
        if (file.endsWith(".class") && (file.startsWith("ARouter$$Root$$") || file.startsWith("ARouter$$Providers$$"))) {
            names.add(ROUTES_PACKAGE + "." + file.substring(0, file.length() - ".class".length()));
        }
    }
}
