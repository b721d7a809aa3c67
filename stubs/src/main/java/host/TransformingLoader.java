// Stand-in: the transforming class loader of Forge's launcher. Set as the system class loader
// (-Djava.system.class.loader=host.TransformingLoader), it defines the game's and the mod's classes
// itself and passes their bytes through Mixin's transformer, booted on the first such class.
package host;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Collections;
import java.util.jar.Manifest;

import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment.Phase;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;
import org.spongepowered.asm.service.MixinService;

public class TransformingLoader extends ClassLoader {
    private static final String[] GAME = {"com.example.skinss.", "net.minecraft.", "net.minecraftforge.", "com.mojang."};
    private static IMixinTransformer transformer;

    public TransformingLoader(ClassLoader parent) { super(parent); }

    @Override
    protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
        if (!isGame(name)) return super.loadClass(name, resolve);
        synchronized (TransformingLoader.class) {
            Class<?> c = findLoadedClass(name);
            if (c != null) return c;
            if (transformer == null) boot();
            try {
                byte[] b = transformer.transformClassBytes(name, name, bytes(name));
                return defineClass(name, b, 0, b.length);
            } catch (IOException e) {
                throw new ClassNotFoundException(name, e);
            }
        }
    }

    private static boolean isGame(String name) {
        for (String p : GAME) if (name.startsWith(p)) return true;
        return false;
    }

    static byte[] bytes(String name) throws IOException, ClassNotFoundException {
        try (InputStream in = TransformingLoader.class.getClassLoader()
                .getResourceAsStream(name.replace('.', '/') + ".class")) {
            if (in == null) throw new ClassNotFoundException(name);
            return in.readAllBytes();
        }
    }

    // Boots Mixin with the configs that the mods' manifests name under MixinConfigs, as Forge does
    private void boot() throws ClassNotFoundException {
        try {
            MixinBootstrap.init();
            for (URL url : Collections.list(getParent().getResources("META-INF/MANIFEST.MF"))) {
                try (InputStream in = url.openStream()) {
                    String configs = new Manifest(in).getMainAttributes().getValue("MixinConfigs");
                    if (configs != null) for (String c : configs.split(",")) Mixins.addConfiguration(c.trim());
                }
            }
            IMixinTransformer t = ((MixinHostService) MixinService.getService()).createTransformer();
            MixinHostAgent.phases.accept(Phase.INIT);
            MixinHostAgent.phases.accept(Phase.DEFAULT);
            transformer = t;
        } catch (IOException e) {
            throw new ClassNotFoundException("Mixin boot", e);
        }
    }
}
