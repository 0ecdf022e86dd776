// Stand-in for Forge's mod construction: constructs each @Mod class named on the command line,
// after the agent has applied the mixin configs.
package stubs.host;

public final class Launcher {
    private Launcher() {}

    public static void main(String[] mods) throws ReflectiveOperationException {
        for (String mod : mods) {
            Class.forName(mod).getConstructor().newInstance();
        }
    }
}
