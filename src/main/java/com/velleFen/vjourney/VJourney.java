/*
 * Plugin entry point that builds every manager and hook when the server enables it, keeps them in
 * fields, and hands them out through getters that the listeners, the command and the displays
 * reach via the plugin reference. Enabling runs in dependency order: config, then the language
 * named by the config, then categories and announcements, then advancement registration from those
 * categories, then trigger polling and per-player data for anyone already online. Disabling stops
 * polling, saves player data, removes the advancements and unregisters this plugin's listeners.
 */
package com.velleFen.vjourney;

import com.velleFen.vjourney.commands.VJourneyCommand;
import com.velleFen.vjourney.hooks.BetonQuestHook;
import com.velleFen.vjourney.hooks.LuckPermsHook;
import com.velleFen.vjourney.hooks.MythicMobsHook;
import com.velleFen.vjourney.hooks.PAPIHook;
import com.velleFen.vjourney.hooks.WorldGuardHook;
import com.velleFen.vjourney.listeners.AchievementEventListener;
import com.velleFen.vjourney.listeners.AdvancementListener;
import com.velleFen.vjourney.listeners.PlayerJoinListener;
import com.velleFen.vjourney.listeners.PlayerQuitListener;
import com.velleFen.vjourney.managers.AdvancementRegistrar;
import com.velleFen.vjourney.managers.AnnounceManager;
import com.velleFen.vjourney.managers.CategoryManager;
import com.velleFen.vjourney.managers.ConfigManager;
import com.velleFen.vjourney.managers.LangManager;
import com.velleFen.vjourney.managers.PlayerDataManager;
import com.velleFen.vjourney.managers.TriggerEvaluator;
import com.velleFen.vjourney.utils.ReadmeGenerator;

import org.bukkit.Bukkit;
import org.bukkit.command.PluginCommand;
import org.bukkit.event.HandlerList;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Classe principal do plugin vJourney.
 * Gerencia inicialização, shutdown e acesso global às instâncias dos managers.
 */
public class VJourney extends JavaPlugin {

    /**
     * Every manager and hook field is assigned only inside onEnable, so each getter below returns
     * null before that point or if enabling stopped part-way.
     */
    private ConfigManager configManager;
    private LangManager langManager;
    private CategoryManager categoryManager;
    private AdvancementRegistrar advancementRegistrar;
    private TriggerEvaluator triggerEvaluator;
    private AnnounceManager announceManager;
    private PlayerDataManager playerDataManager;
    private BetonQuestHook betonQuestHook;
    private PAPIHook papiHook;
    private LuckPermsHook luckPermsHook;
    private WorldGuardHook worldGuardHook;
    private MythicMobsHook mythicMobsHook;

    @Override
    public void onEnable() {
        // Banner
        logBanner();

        // Salva config.yml padrão
        saveDefaultConfig();

        // Inicializa managers na ordem correta
        configManager = new ConfigManager(this);
        // load must run before the next step, because LangManager.load receives whatever language
        // the loaded config reports.
        configManager.load();

        langManager = new LangManager(this);
        langManager.load(configManager.getLanguage());

        categoryManager = new CategoryManager(this);
        // registerAll below is fed categoryManager.getAll(), so categories have to be loaded
        // before the advancements are registered.
        categoryManager.loadAll();

        announceManager = new AnnounceManager(this);
        announceManager.load();

        // Inicializa o registro de advancements
        advancementRegistrar = new AdvancementRegistrar(this);
        // init comes before registerAll; the reload command repeats this same pair after calling
        // unregisterAll.
        advancementRegistrar.init();
        advancementRegistrar.registerAll(categoryManager.getAll());

        // Inicia o avaliador de triggers
        triggerEvaluator = new TriggerEvaluator(this);
        // Polling started here is stopped in onDisable before player data is saved.
        triggerEvaluator.startPolling();

        // Inicializa gerenciador de dados por player
        playerDataManager = new PlayerDataManager(this);

        // Carrega dados de jogadores já online (reload)
        Bukkit.getOnlinePlayers().forEach(p -> playerDataManager.loadPlayer(p.getUniqueId()));

        // Registra listeners
        Bukkit.getPluginManager().registerEvents(new PlayerJoinListener(this), this);
        // Each listener receives the plugin itself and reaches managers through the getters; every
        // manager is already assigned by this point, but the hooks are created further down.
        Bukkit.getPluginManager().registerEvents(new PlayerQuitListener(this), this);
        Bukkit.getPluginManager().registerEvents(new AdvancementListener(this), this);
        Bukkit.getPluginManager().registerEvents(new AchievementEventListener(this), this);

        // Registra comando
        PluginCommand cmd = getCommand("vjourney");
        // Bukkit's getCommand returns null when vjourney is not declared in the plugin descriptor,
        // and then no executor is attached.
        if (cmd != null) {
            cmd.setExecutor(new VJourneyCommand(this));
        }

        // Inicializa hooks opcionais
        betonQuestHook = new BetonQuestHook(this);

        // Unlike PAPIHook below, these constructors are not wrapped in a try, so an exception from
        // any of them propagates out of onEnable.
        luckPermsHook = new LuckPermsHook(this);
        worldGuardHook = new WorldGuardHook(this);
        mythicMobsHook = new MythicMobsHook(this);

        // Registra a expansão do PlaceholderAPI (se disponível)
        try {
            // Any Exception thrown by the constructor is logged as a warning and enabling
            // continues, leaving papiHook null so getPapiHook returns null.
            papiHook = new PAPIHook(this);
        } catch (Exception e) {
            getLogger().warning("PlaceholderAPI não encontrado ou falha ao registrar: " + e.getMessage());
        }

        // Gera o README
        ReadmeGenerator.generate(this);

        getLogger().info("vJourney v" + getPluginMeta().getVersion() + " enabled.");
    }

    @Override
    public void onDisable() {
        // Each field is null-checked because onDisable can run even when onEnable never assigned
        // it; polling stops first, then data is saved, then advancements are removed.
        if (triggerEvaluator != null) triggerEvaluator.stopPolling();
        if (playerDataManager != null) playerDataManager.saveAll();
        if (advancementRegistrar != null) advancementRegistrar.unregisterAll();
        // Removes every listener registered with this plugin as owner, including the four from
        // onEnable.
        HandlerList.unregisterAll(this);
        getLogger().info("vJourney desabilitado.");
    }

    /**
     * Prints a coloured multi-line console banner followed by the plugin version; the § prefixes
     * are legacy colour codes.
     */
    private void logBanner() {
        String v = getPluginMeta().getVersion();
        Bukkit.getConsoleSender().sendMessage("");
        Bukkit.getConsoleSender().sendMessage("§d           _                                   ");
        Bukkit.getConsoleSender().sendMessage("§d          | |                                  ");
        Bukkit.getConsoleSender().sendMessage("§d __   __  | | ___  _   _ _ __ _ __   ___ _   _");
        Bukkit.getConsoleSender().sendMessage("§d \\ \\ / /  | |/ _ \\| | | | '__| '_ \\ / _ \\ | | |");
        Bukkit.getConsoleSender().sendMessage("§d  \\ V / |__| | (_) | |_| | |  | | | |  __/ |_| |");
        Bukkit.getConsoleSender().sendMessage("§d   \\_/ \\____/ \\___/ \\__,_|_|  |_| |_|\\___|\\__, |");
        Bukkit.getConsoleSender().sendMessage("§d                                           __/ |");
        Bukkit.getConsoleSender().sendMessage("§d                                          |___/ ");
        Bukkit.getConsoleSender().sendMessage("§d");
        Bukkit.getConsoleSender().sendMessage("         §bPlugin desenvolvido por §3ExampleDev §7- §av" + v);
        Bukkit.getConsoleSender().sendMessage("");
    }

    // Getters
    public ConfigManager getConfigManager() { return configManager; }
    public LangManager getLangManager() { return langManager; }
    public CategoryManager getCategoryManager() { return categoryManager; }
    public AdvancementRegistrar getAdvancementRegistrar() { return advancementRegistrar; }
    public TriggerEvaluator getTriggerEvaluator() { return triggerEvaluator; }
    public AnnounceManager getAnnounceManager() { return announceManager; }
    public PlayerDataManager getPlayerDataManager() { return playerDataManager; }
    public BetonQuestHook getBetonQuestHook() { return betonQuestHook; }
    /**
     * Null when the PAPIHook constructor threw during onEnable.
     */
    public PAPIHook getPapiHook() { return papiHook; }
    public LuckPermsHook getLuckPermsHook() { return luckPermsHook; }
    public WorldGuardHook getWorldGuardHook() { return worldGuardHook; }
    public MythicMobsHook getMythicMobsHook() { return mythicMobsHook; }
}
