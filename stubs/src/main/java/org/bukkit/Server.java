// Stand-in for the Paper server, the host program (no registry here serves it). It enables the
// stand-in plug-ins, loads plugins/*.jar (plugin.yml, data folder plugins/<name>/), and reads
// console lines from standard input. Time runs by ticks: one after each console line, 20 a second
// with "wait <seconds>". Main-thread tasks run on the tick; async tasks run on another thread and
// finish within the tick that started them. What players would see is printed as "[name] text".
package org.bukkit;

import com.fren_gor.ultimateAdvancementAPI.UltimateAdvancementAPI;
import com.sk89q.worldguard.WorldGuard;
import com.sk89q.worldguard.protection.regions.ProtectedRegion;

import io.lumine.mythic.bukkit.MythicBukkit;
import io.papermc.paper.threadedregions.scheduler.AsyncScheduler;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.PriorityQueue;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.legacy.LegacyComponentSerializer;
import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;

import org.betonquest.betonquest.BetonQuest;
import org.bukkit.advancement.Advancement;
import org.bukkit.block.Block;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.event.player.PlayerAdvancementDoneEvent;
import org.bukkit.event.player.PlayerChangedWorldEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;

/**
 * Paper's org.bukkit.Server is an interface that the server implements, but this class is itself
 * the whole runtime, driven by console lines.
 */
public class Server {

    private record Task(long due, long order, Runnable run) {}

    private final File directory;
    private final List<String> output = Collections.synchronizedList(new ArrayList<>());
    private final PluginManager pluginManager = new PluginManager();
    private final BukkitScheduler scheduler = new BukkitScheduler(this);
    private final AsyncScheduler asyncScheduler = new AsyncScheduler(this);
    private final Map<String, PluginCommand> commands = new ConcurrentHashMap<>();
    private final Map<String, Player> players = new ConcurrentHashMap<>();
    private final List<JavaPlugin> plugins = new ArrayList<>();
    private final PriorityQueue<Task> tasks = new PriorityQueue<>(
            (a, b) -> a.due() != b.due() ? Long.compare(a.due(), b.due()) : Long.compare(a.order(), b.order()));
    private final List<Future<?>> asyncTasks = Collections.synchronizedList(new ArrayList<>());
    /**
     * Paper runs async tasks on a pool of threads, so they may overlap, while this single thread
     * runs them one at a time in the order they were submitted.
     */
    private final ExecutorService asyncThread = Executors.newSingleThreadExecutor();
    private long currentTick;
    private long taskCount;
    private boolean running;

    private final CommandSender console = new CommandSender() {
        @Override public String getName() { return "CONSOLE"; }
        @Override public boolean hasPermission(String permission) { return true; }
        @Override public void sendMessage(String legacyText) { sendMessage(LegacyComponentSerializer.legacySection().deserialize(legacyText)); }
        @Override public void sendMessage(Component message) { print(PlainTextComponentSerializer.plainText().serialize(message)); }
    };

    public Server(File directory) {
        this.directory = directory;
        // Paper's Bukkit.setServer refuses a second server, but here each new Server silently
        // takes over the static field.
        Bukkit.server = this;
    }

    public static void main(String[] args) throws Exception {
        Server server = new Server(new File("."));
        File[] jars = new File("plugins").listFiles((dir, name) -> name.endsWith(".jar"));
        List<ClassLoader> loaders = new ArrayList<>();
        for (File jar : jars == null ? new File[0] : jars) {
            loaders.add(new URLClassLoader(new URL[]{jar.toURI().toURL()}, Server.class.getClassLoader()));
        }
        server.start(loaders.toArray(new ClassLoader[0]));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while (server.running && (line = in.readLine()) != null) server.console(line);
        if (server.running) server.stop();
    }

    /** Enables the stand-in plug-ins, then the plug-in whose plugin.yml each class loader holds. */
    public void start(ClassLoader... pluginLoaders) throws Exception {
        running = true;
        print("[Server] Starting the stand-in Paper server in " + directory.getAbsolutePath());
        enable(UltimateAdvancementAPI.plugin(), "UltimateAdvancementAPI", null);
        enable(new JavaPlugin() {}, "PlaceholderAPI", null);
        enable(new JavaPlugin() {}, "WorldGuard", null);
        enable(new BetonQuest(), "BetonQuest", null);
        enable(new MythicBukkit(), "MythicMobs", null);
        // Jars come in listFiles order, which Java leaves unspecified, and load with no regard for
        // depend or softdepend, whereas Paper orders plug-ins by those entries.
        for (ClassLoader loader : pluginLoaders) {
            YamlConfiguration description;
            try (Reader reader = new InputStreamReader(loader.getResource("plugin.yml").openStream(), StandardCharsets.UTF_8)) {
                description = YamlConfiguration.loadConfiguration(reader);
            }
            JavaPlugin plugin = (JavaPlugin) Class.forName(description.getString("main"), true, loader)
                    .getDeclaredConstructor().newInstance();
            plugin.init(this, description.getString("name"), description.getString("version"), loader);
            ConfigurationSection declared = description.getConfigurationSection("commands");
            if (declared != null) {
                for (String name : declared.getKeys(false)) {
                    // Only each command's usage is read, and unlike Bukkit, the aliases and
                    // permission given in plugin.yml are ignored.
                    commands.put(name, new PluginCommand(name, declared.getString(name + ".usage", "/" + name), plugin));
                }
            }
            print("[Server] Enabling " + plugin.getName() + " v" + description.getString("version"));
            enable(plugin, plugin.getName(), loader);
        }
        print("[Server] Done. Console lines: join, quit, sudo, kill, break, world, tp, hold, wear, perm, advancement, bqtag, bqpoint, region, wait, stop, or a plug-in command");
    }

    private void enable(JavaPlugin plugin, String name, ClassLoader loader) {
        if (loader == null) plugin.init(this, name, "stand-in", Server.class.getClassLoader());
        plugins.add(plugin);
        pluginManager.addPlugin(plugin);
        try {
            plugin.setEnabled(true);
        } catch (RuntimeException | LinkageError e) {
            print("[Server] ERROR: " + name + " failed to enable: " + e);
            e.printStackTrace();
            plugin.setEnabled(false);
        }
        awaitAsync();
    }

    /** Disables the plug-ins in reverse order. */
    public void stop() {
        running = false;
        for (int i = plugins.size() - 1; i >= 0; i--) plugins.get(i).setEnabled(false);
        awaitAsync();
        asyncThread.shutdownNow();
        print("[Server] Stopped.");
    }

    /** Runs one console line, then one tick. */
    public void console(String line) {
        String[] a = line.trim().split("\\s+");
        try {
            switch (a[0]) {
                case "" -> { }
                case "stop" -> { stop(); return; }
                case "wait" -> { for (long i = Math.round(Double.parseDouble(a[1]) * 20); i > 1; i--) tick(); }
                case "join" -> join(a[1]);
                case "quit" -> {
                    Player player = player(a[1]);
                    pluginManager.callEvent(new PlayerQuitEvent(player));
                    players.remove(player.getName());
                    player.setOnline(false);
                }
                case "sudo" -> dispatch(player(a[1]), line.trim().split("\\s+", 3)[2]);
                case "kill" -> {
                    LivingEntity mob = new LivingEntity(UUID.randomUUID(), EntityType.valueOf(a[2].toUpperCase()), player(a[1]));
                    if (a.length > 3) MythicBukkit.inst().getMobManager().spawn(mob.getUniqueId(), a[3]);
                    pluginManager.callEvent(new EntityDeathEvent(mob));
                }
                case "break" -> pluginManager.callEvent(new BlockBreakEvent(new Block(Material.valueOf(a[2].toUpperCase())), player(a[1])));
                case "world" -> {
                    Player player = player(a[1]);
                    // Any name makes a world here and the player lands at 0, 64, 0, whereas Paper
                    // needs the world to be loaded.
                    player.setLocation(new Location(new World(a[2]), 0, 64, 0));
                    pluginManager.callEvent(new PlayerChangedWorldEvent(player));
                }
                case "tp" -> {
                    Player player = player(a[1]);
                    // Moves the player without firing any event, where a teleport on Paper fires
                    // PlayerTeleportEvent.
                    player.setLocation(new Location(player.getWorld(), Double.parseDouble(a[2]), Double.parseDouble(a[3]), Double.parseDouble(a[4])));
                }
                case "hold" -> {
                    ItemStack item = new ItemStack(Material.valueOf(a[2].toUpperCase()));
                    if (a.length > 3) {
                        ItemMeta meta = item.getItemMeta();
                        meta.setCustomModelData(Integer.parseInt(a[3]));
                        item.setItemMeta(meta);
                    }
                    player(a[1]).getInventory().setItemInMainHand(item);
                }
                case "wear" -> {
                    ItemStack[] armor = new ItemStack[4];
                    List<String> slots = List.of("_BOOTS", "_LEGGINGS", "_CHESTPLATE", "_HELMET");
                    for (String name : Arrays.copyOfRange(a, 2, a.length)) {
                        Material material = Material.valueOf(name.toUpperCase());
                        int slot = 3;
                        for (int i = 0; i < 4; i++) if (material.name().endsWith(slots.get(i))) slot = i;
                        armor[slot] = new ItemStack(material);
                    }
                    player(a[1]).getInventory().setArmorContents(armor);
                }
                case "perm" -> player(a[1]).addPermission(a[2]);
                case "advancement" -> awardVanilla(player(a[1]), NamespacedKey.fromString(a[2]));
                case "bqtag" -> BetonQuest.getInstance().data(player(a[1]).getUniqueId()).tags().add(a[2]);
                case "bqpoint" -> BetonQuest.getInstance().data(player(a[1]).getUniqueId()).points().add(a[2], Integer.parseInt(a[3]));
                case "region" -> WorldGuard.getInstance().getPlatform().getRegionContainer().add(new ProtectedRegion(a[1], a[2],
                        Double.parseDouble(a[3]), Double.parseDouble(a[4]), Double.parseDouble(a[5]),
                        Double.parseDouble(a[6]), Double.parseDouble(a[7]), Double.parseDouble(a[8])));
                default -> dispatch(console, line.trim());
            }
        } catch (RuntimeException e) {
            print("[Server] Could not run '" + line.trim() + "': " + e);
        }
        tick();
    }

    private void join(String name) {
        UUID uuid = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        Player player = new Player(name, uuid, new Location(new World("world"), 0, 64, 0));
        players.put(name, player);
        pluginManager.callEvent(new PlayerJoinEvent(player));
    }

    /** Awards the vanilla advancement's criterion and announces it unless a handler removed the line. */
    private void awardVanilla(Player player, NamespacedKey key) {
        // Any key yields an advancement here, whereas on Paper a key that no data pack defines
        // gives no advancement.
        Advancement advancement = new Advancement(key);
        player.getAdvancementProgress(advancement).awardCriteria("requirement");
        // Paper leaves this message null when the advancement does not announce to chat or the
        // announceAdvancements gamerule is off, but here every award starts with one.
        PlayerAdvancementDoneEvent event = new PlayerAdvancementDoneEvent(player, advancement,
                Component.text(player.getName() + " has made the advancement [" + key + "]"));
        pluginManager.callEvent(event);
        if (event.message() != null) getOnlinePlayers().forEach(p -> p.sendMessage(event.message()));
    }

    private void dispatch(CommandSender sender, String commandLine) {
        String[] words = commandLine.replaceFirst("^/", "").split("\\s+");
        PluginCommand command = commands.get(words[0].toLowerCase());
        // A null executor counts as an unknown command here, whereas Bukkit's PluginCommand starts
        // with its owning plug-in as the executor.
        if (command == null || command.getExecutor() == null) {
            sender.sendMessage("Unknown command. Type \"/help\" for help.");
            return;
        }
        // The usage is sent as written, with no permission check first, whereas Bukkit tests the
        // command's permission and replaces <command> in the usage with the label.
        if (!command.getExecutor().onCommand(sender, command, words[0], Arrays.copyOfRange(words, 1, words.length))) {
            sender.sendMessage(command.getUsage());
        }
    }

    public void schedule(long delayTicks, Runnable task) {
        synchronized (tasks) {
            tasks.add(new Task(currentTick + Math.max(1, delayTicks), taskCount++, task));
        }
    }

    public void runAsync(Runnable task) {
        asyncTasks.add(asyncThread.submit(task));
    }

    /** Runs the main-thread tasks due now, then waits for the async tasks. */
    public void tick() {
        currentTick++;
        while (true) {
            Task task;
            synchronized (tasks) {
                if (tasks.isEmpty() || tasks.peek().due() > currentTick) break;
                task = tasks.poll();
            }
            try {
                task.run().run();
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
            awaitAsync();
        }
        awaitAsync();
    }

    private void awaitAsync() {
        while (!asyncTasks.isEmpty()) {
            try {
                asyncTasks.remove(0).get();
            } catch (ExecutionException e) {
                e.getCause().printStackTrace();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
    }

    public void print(String line) {
        output.add(line);
        System.out.println(line);
    }

    /** Everything printed so far. */
    public List<String> getOutput() { return output; }

    public Player player(String name) {
        Player player = players.get(name);
        if (player == null) throw new IllegalArgumentException("no player " + name + " online");
        return player;
    }

    public File getDirectory() { return directory; }
    /**
     * Returns a snapshot copy, whereas Paper returns an unmodifiable live view typed Collection<?
     * extends Player>.
     */
    public Collection<Player> getOnlinePlayers() { return List.copyOf(players.values()); }
    public PluginManager getPluginManager() { return pluginManager; }
    public BukkitScheduler getScheduler() { return scheduler; }
    public AsyncScheduler getAsyncScheduler() { return asyncScheduler; }
    public CommandSender getConsoleSender() { return console; }
    public PluginCommand getCommand(String name) { return commands.get(name); }
}
