/*
 * Console launcher of the Minecraft server stand-in: loads the plug-in jar named on the command line, enables it,
 * plays the actions read from standard input (one a line, until "stop" or the end of input), then disables it.
 * It prints what players see, colours stripped, and the plug-in's log.
 */
package stub;

import java.io.BufferedReader;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.BlockState;
import org.bukkit.block.Sign;
import org.bukkit.entity.Player;

public final class Launcher {

    private static final String ACTIONS = "join <player> [op] | quit <player> | <player> /<command> [args]"
            + " | /<command> [args] | use <player> <slot> | click <player> <slot> | sign <x> <y> <z>"
            + " | look <player> <x> <y> <z> | rightclick <player> <x> <y> <z> | show <x> <y> <z>"
            + " | tp <player> <x> <y> <z> [<yaw> <pitch>]"
            + " | wait <seconds> | stop";

    private Launcher() {
    }

    public static void main(String[] args) throws Exception {
        if (args.length != 1) {
            System.err.println("Usage: java -jar server-standin-1.0.0.jar <plug-in jar>");
            System.exit(2);
        }
        PrintStream out = new PrintStream(new FileOutputStream(FileDescriptor.out), true, StandardCharsets.UTF_8);
        logTo(out);
        Server server = new Server(Path.of(""), out::println);
        URL jar = Path.of(args[0]).toUri().toURL();
        server.enable(new URLClassLoader(new URL[] {jar}, Launcher.class.getClassLoader()));

        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line = in.readLine(); line != null && !line.trim().equals("stop"); line = in.readLine()) {
            try {
                play(server, line.trim().split("\\s+"), line.trim());
            } catch (RuntimeException e) {
                out.println("? " + e + " -- actions: " + ACTIONS);
            }
        }
        server.stop();
    }

    private static void play(Server server, String[] w, String line) throws InterruptedException {
        World world = server.getWorld("world");
        switch (w[0]) {
            case "" -> { }
            case "join" -> server.join(w[1], w.length > 2 && w[2].equals("op"));
            case "quit" -> server.quit(player(server, w[1]));
            case "use" -> server.use(player(server, w[1]), Integer.parseInt(w[2]));
            case "click" -> server.click(player(server, w[1]), Integer.parseInt(w[2]));
            case "sign" -> block(world, w, 1).setType(Material.OAK_SIGN);
            case "look" -> player(server, w[1]).lookAt(block(world, w, 2));
            case "rightclick" -> server.rightClick(player(server, w[1]), block(world, w, 2));
            case "tp" -> player(server, w[1]).teleport(new Location(world, Double.parseDouble(w[2]),
                    Double.parseDouble(w[3]), Double.parseDouble(w[4]),
                    w.length > 6 ? Float.parseFloat(w[5]) : 0f, w.length > 6 ? Float.parseFloat(w[6]) : 0f));
            case "show" -> {
                BlockState state = block(world, w, 1).getState();
                if (!(state instanceof Sign sign)) throw new IllegalArgumentException("no sign there");
                for (int i = 0; i < 4; i++) server.report("| " + sign.getLine(i));
            }
            case "wait" -> Thread.sleep((long) (Double.parseDouble(w[1]) * 1000));
            default -> {
                if (w[0].startsWith("/")) server.dispatchCommand(server.getConsoleSender(), line);
                else if (w.length > 1 && w[1].startsWith("/")) {
                    server.dispatchCommand(player(server, w[0]), line.substring(w[0].length()));
                } else throw new IllegalArgumentException("unknown action " + w[0]);
            }
        }
    }

    private static Player player(Server server, String name) {
        Player player = server.getPlayer(name);
        if (player == null) throw new IllegalArgumentException(name + " is not online");
        return player;
    }

    private static Block block(World world, String[] w, int from) {
        return world.getBlockAt(Integer.parseInt(w[from]), Integer.parseInt(w[from + 1]), Integer.parseInt(w[from + 2]));
    }

    private static void logTo(PrintStream out) {
        Logger root = Logger.getLogger("");
        for (Handler handler : root.getHandlers()) root.removeHandler(handler);
        root.addHandler(new Handler() {
            @Override
            public void publish(LogRecord record) {
                out.println("[" + record.getLevel() + "] " + record.getMessage()
                        + (record.getThrown() != null ? ": " + record.getThrown() : ""));
            }

            @Override
            public void flush() {
            }

            @Override
            public void close() {
            }
        });
    }
}
