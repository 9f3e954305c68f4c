/*
 * Sends the chat messages and sound for a completed achievement, and remembers server-wide which
 * achievements anyone has already completed. load reads the set of "categoryId/achievementId" keys
 * from first_completed.yml, and the whole file is rewritten each time a new key is added. A key's
 * absence marks the first completion on the server, which can trigger a global broadcast when the
 * config enables it.
 */
package com.velleFen.vjourney.managers;

import com.velleFen.vjourney.VJourney;
import com.velleFen.vjourney.models.AchievementModel;
import com.velleFen.vjourney.models.AnnounceType;
import com.velleFen.vjourney.utils.MessageUtils;

import java.io.File;
import java.io.IOException;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.bukkit.Bukkit;
import org.bukkit.Sound;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;

public class AnnounceManager {

    private final VJourney plugin;
    /**
     * Tracked per achievement, not per player: once anyone completes an achievement, no later
     * completion counts as first.
     */
    private final Set<String> firstCompletedKeys = new HashSet<>();
    private File firstCompletedFile;

    public AnnounceManager(VJourney plugin) {
        this.plugin = plugin;
    }

    public void load() {
        firstCompletedFile = new File(plugin.getDataFolder(), "first_completed.yml");
        firstCompletedKeys.clear();
        // A missing file leaves the set empty, so every achievement counts as not yet completed.
        if (firstCompletedFile.exists()) {
            YamlConfiguration yaml = YamlConfiguration.loadConfiguration(firstCompletedFile);
            List<String> keys = yaml.getStringList("completed");
            firstCompletedKeys.addAll(keys);
        }
    }

    private void saveFirstCompleted() {
        // Before load has set the file, saving does nothing.
        if (firstCompletedFile == null) return;
        YamlConfiguration yaml = new YamlConfiguration();
        yaml.set("completed", List.copyOf(firstCompletedKeys));
        try {
            yaml.save(firstCompletedFile);
        } catch (IOException e) {
            plugin.getLogger().warning("Erro ao salvar first_completed.yml: " + e.getMessage());
        }
    }

    public void announce(Player player, AchievementModel achievement) {
        // Achievements without announce types return here, before the first-completion mark, so
        // their first completion is never recorded.
        if (achievement.getAnnounce() == null || achievement.getAnnounce().getTypes() == null) return;

        String achName = MessageUtils.stripFormatting(achievement.getName());
        LangManager lang = plugin.getLangManager();
        List<AnnounceType> types = achievement.getAnnounce().getTypes();

        String key = achievement.getCategoryId() + "/" + achievement.getId();
        boolean isFirstCompleted = !firstCompletedKeys.contains(key);
        boolean alreadyGlobalInConfig = types.contains(AnnounceType.GLOBAL_CHAT);
        boolean globalAnnounceEnabled = plugin.getConfigManager().isGlobalAnnounceFirstCompleted();

        // The key is marked and saved before any message goes out, so a second call for the same
        // achievement is never treated as first.
        if (isFirstCompleted) {
            firstCompletedKeys.add(key);
            saveFirstCompleted();
        }

        boolean globalSent = false;
        for (AnnounceType type : types) {
            switch (type) {
                case LOCAL_CHAT -> {
                    // Quando global está habilitado e é a 1ª vez: não enviar mensagem local
                    // (o broadcast global já alcança o jogador; evita mensagem duplicada)
                    // Se global estiver desabilitado, a mensagem local é enviada mesmo na 1ª vez
                    if (isFirstCompleted && globalAnnounceEnabled) continue;
                    String msg = lang.get("announce.local_chat", "%player%", player.getName(), "%achievement%", achName);
                    player.sendMessage(MessageUtils.parse(msg));
                }
                case GLOBAL_CHAT -> {
                    // Repeated GLOBAL_CHAT entries in the list broadcast only once.
                    if (!globalSent) {
                        sendGlobal(player, achName, lang);
                        globalSent = true;
                    }
                }
                default -> {
                }
            }
        }

        // Broadcast global na primeira conclusão quando habilitado,
        // a não ser que GLOBAL_CHAT já esteja explicitamente na lista de types
        if (globalAnnounceEnabled && isFirstCompleted && !globalSent && !alreadyGlobalInConfig) {
            // Covers first completions whose types lack GLOBAL_CHAT, even a list holding only
            // ACHIEVEMENT. Example: types [LOCAL_CHAT] with the global option on, at first
            // completion, skip the local message, and this single broadcast reaches the player
            // too.
            sendGlobal(player, achName, lang);
        }

        String soundStr = achievement.getAnnounce().getSound();
        if (soundStr != null && !soundStr.isEmpty()) {
            try {
                // Turns a namespaced key into an enum name, e.g. "minecraft:entity.player.levelup"
                // becomes "ENTITY_PLAYER_LEVELUP"; a name with no matching constant throws
                // IllegalArgumentException and is then played by its raw string.
                String enumName = soundStr.replace("minecraft:", "").replace(".", "_").toUpperCase();
                Sound sound = Sound.valueOf(enumName);
                player.playSound(player.getLocation(), sound, 1f, 1f);
            } catch (IllegalArgumentException e) {
                // invalid sound: fallback to raw
                player.playSound(player.getLocation(), soundStr, 1f, 1f);
            }
        }
    }

    private void sendGlobal(Player player, String achName, LangManager lang) {
        String msg = lang.get("announce.global_chat", "%player%", player.getName(), "%achievement%", achName);
        // The sender is among the online players, so they receive the broadcast too; the message
        // is parsed once per recipient.
        for (Player online : Bukkit.getOnlinePlayers()) {
            online.sendMessage(MessageUtils.parse(msg));
        }
    }
}
