// Stand-in for the Paper server: loads a plug-in jar and plays its players from console lines.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitRunnable;
import org.yaml.snakeyaml.Yaml;

/**
 * Bukkit's Server is an interface the platform implements; here it is a class whose constructor
 * replaces the server Bukkit returns.
 */
public class Server {

    public final List<Player> players = new ArrayList<>();
    public final Map<String, Command> commands = new HashMap<>();
    public final List<BukkitRunnable> tasks = new ArrayList<>();
    public final PluginManager pluginManager = new PluginManager();
    public final CommandSender console = new CommandSender() { };
    public long currentTick;

    public Server() {
        Bukkit.server = this;
    }

    // The jar may also be a folder of classes.
    public void load(File jar, File pluginsFolder) throws Exception {
        URLClassLoader loader = new URLClassLoader(new URL[]{jar.toURI().toURL()}, getClass().getClassLoader());
        Map<String, Object> description;
        try (InputStream in = loader.findResource("plugin.yml").openStream()) {
            description = new Yaml().load(in);
        }
        // Only command names are registered; unlike Bukkit, aliases and permissions in plugin.yml
        // are ignored.
        for (Object command : ((Map<?, ?>) description.get("commands")).keySet()) {
            commands.put((String) command, new Command((String) command));
        }
        String name = (String) description.get("name");
        JavaPlugin plugin = (JavaPlugin) loader.loadClass((String) description.get("main")).getDeclaredConstructor().newInstance();
        plugin.init(name, new File(pluginsFolder, name));
        plugin.onEnable();
    }

    public Player join(String name, double x, double y, double z) {
        Player player = new Player(name, new Location(x, y, z));
        players.add(player);
        return player;
    }

    public void type(CommandSender sender, String line) {
        String[] words = line.substring(1).split(" ");
        Command command = commands.get(words[0].toLowerCase());
        // An unknown command throws here, where Bukkit instead tells the sender the command is
        // unknown.
        if (command == null) throw new IllegalArgumentException("unknown command " + words[0]);
        command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
    }

    public void tick(int ticks) {
        for (int i = 0; i < ticks; i++) {
            currentTick++;
            for (BukkitRunnable task : new ArrayList<>(tasks)) {
                if (tasks.contains(task)) task.runIfDue(currentTick);
            }
        }
    }

    // Console lines: join NAME X Y Z, NAME /COMMAND ARGS, NAME click SLOT, NAME move X Y Z, tick N, /COMMAND ARGS.
    public static void main(String[] args) throws Exception {
        Server server = new Server();
        server.load(new File(args[0]), new File("plugins"));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null; ) {
            line = line.trim();
            String[] w = line.split(" +");
            System.out.println("> " + line);
            Player player = Bukkit.getPlayer(w[0]);
            try {
                if (line.startsWith("/")) server.type(server.console, line);
                else if (w[0].equals("join")) server.join(w[1], d(w[2]), d(w[3]), d(w[4]));
                else if (w[0].equals("tick")) server.tick(Integer.parseInt(w[1]));
                else if (player == null) System.out.println("no player " + w[0]);
                else if (w[1].startsWith("/")) server.type(player, line.substring(line.indexOf('/')));
                else if (w[1].equals("click")) player.click(Integer.parseInt(w[2]));
                else if (w[1].equals("move")) player.move(new Location(d(w[2]), d(w[3]), d(w[4])));
            } catch (RuntimeException e) {
                System.out.println("error: " + e);
            }
        }
    }

    private static double d(String number) {
        return Double.parseDouble(number);
    }
}
