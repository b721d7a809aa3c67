// Stand-in: the platform agent of Forge's launcher; says the game runs as the client and hands on Mixin's phases.
package host;

import java.util.Collection;
import java.util.List;

import org.spongepowered.asm.launch.platform.IMixinPlatformServiceAgent;
import org.spongepowered.asm.launch.platform.MixinPlatformAgentAbstract;
import org.spongepowered.asm.launch.platform.container.IContainerHandle;
import org.spongepowered.asm.mixin.MixinEnvironment.Phase;
import org.spongepowered.asm.util.IConsumer;

public class MixinHostAgent extends MixinPlatformAgentAbstract implements IMixinPlatformServiceAgent {
    static IConsumer<Phase> phases;

    public void init() {}

    public String getSideName() { return "CLIENT"; }

    public Collection<IContainerHandle> getMixinContainers() { return List.of(); }

    @Override
    public void wire(Phase phase, IConsumer<Phase> phaseConsumer) { phases = phaseConsumer; }
}
