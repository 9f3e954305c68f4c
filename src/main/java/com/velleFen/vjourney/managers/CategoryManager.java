/*
 * Reads every .yml file in the plugin's categories folder into CategoryModel objects. Each
 * category holds AchievementModel entries, and each entry's announce settings and its blocked,
 * progress and completed triggers are parsed from nested sections. loadAll clears and refills the
 * shared categories map, so reload and the lookups see only what the latest pass loaded. A file
 * that fails is logged and skipped without stopping the others. Invalid material, announce or
 * trigger type names fall back to defaults instead of aborting. Lookups return Optionals, and
 * getAll returns categories sorted by their order value.
 */
package com.velleFen.vjourney.managers;

import com.velleFen.vjourney.VJourney;
import com.velleFen.vjourney.models.AchievementModel;
import com.velleFen.vjourney.models.AnnounceModel;
import com.velleFen.vjourney.models.AnnounceType;
import com.velleFen.vjourney.models.CategoryModel;
import com.velleFen.vjourney.models.TriggerModel;
import com.velleFen.vjourney.models.TriggerType;
import com.velleFen.vjourney.utils.ExempleGenerator;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.bukkit.Material;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.YamlConfiguration;

public class CategoryManager {

    private final VJourney plugin;
    /**
     * Keyed by category id, which is the file name without its extension; insertion order follows
     * the file listing, and getAll relies on it to break ties between equal order values.
     */
    private final Map<String, CategoryModel> categories = new LinkedHashMap<>();

    public CategoryManager(VJourney plugin) {
        this.plugin = plugin;
    }

    public void loadAll() {
        // Clearing first means a category whose file was removed, or now fails to parse,
        // disappears after a reload rather than keeping its old data.
        categories.clear();
        File categoriesFolder = new File(plugin.getDataFolder(), "categories");
        // Generation is only attempted when the folder is missing; if it still does not exist
        // afterwards, listFiles returns null and the warning below is logged.
        if (!categoriesFolder.exists()) ExempleGenerator.generateIfAbsent(plugin);

        File[] files = categoriesFolder.listFiles((dir, name) -> name.endsWith(".yml"));
        if (files == null || files.length == 0) {
            plugin.getLogger().warning("Nenhuma categoria encontrada em categories/");
            return;
        }

        int totalAchievements = 0;
        for (File file : files) {
            try {
                YamlConfiguration yaml = YamlConfiguration.loadConfiguration(file);
                // Every ".yml" occurrence is removed, so "mining.yml" becomes the id "mining", and
                // that file must then have "mining" as its root key.
                String categoryId = file.getName().replace(".yml", "");

                ConfigurationSection catSection = yaml.getConfigurationSection(categoryId);
                if (catSection == null) {
                    plugin.getLogger().warning("Categoria inválida em " + file.getName() + ": chave raiz '" + categoryId + "' não encontrada.");
                    continue;
                }

                CategoryModel category = new CategoryModel();
                category.setId(categoryId);

                // Material names are matched case-insensitively by upper-casing, so "book" and
                // "BOOK" both give BOOK; an unknown name is logged and replaced by BOOK.
                String materialName = catSection.getString("material", "BOOK");
                try {
                    category.setMaterial(Material.valueOf(materialName.toUpperCase()));
                } catch (IllegalArgumentException e) {
                    plugin.getLogger().warning("Material inválido '" + materialName + "' na categoria " + categoryId + ", usando BOOK.");
                    category.setMaterial(Material.BOOK);
                }

                category.setName(catSection.getString("name", categoryId));
                category.setLore(catSection.getStringList("lore"));
                category.setBackground(catSection.getString("background", ""));
                // Categories without an order get 99, which places them after any with a smaller
                // explicit value in getAll.
                category.setOrder(catSection.getInt("order", 99));
                category.setHidden(catSection.getBoolean("hidden", false));

                ConfigurationSection achSection = catSection.getConfigurationSection("achievements");
                List<AchievementModel> achievements = new ArrayList<>();
                if (achSection != null) {
                    // Only direct child keys are achievement ids; a child that is a plain value
                    // rather than a section is skipped silently.
                    for (String achId : achSection.getKeys(false)) {
                        ConfigurationSection achConfig = achSection.getConfigurationSection(achId);
                        if (achConfig == null) continue;
                        AchievementModel ach = parseAchievement(achId, categoryId, achConfig);
                        if (ach != null) {
                            achievements.add(ach);
                            totalAchievements++;
                        }
                    }
                }

                category.setAchievements(achievements);
                categories.put(categoryId, category);

            } catch (Exception e) {
                plugin.getLogger().severe("Erro ao carregar categoria " + file.getName() + ": " + e.getMessage());
            }
        }

        plugin.getLogger().info(categories.size() + " categorias carregadas com " + totalAchievements + " conquistas no total.");
    }

    /**
     * Builds one achievement from its section, filling every absent key with a default: material
     * PAPER, name equal to the id, frame type "task", persistent true, require_parent true,
     * position 0,0.
     */
    private AchievementModel parseAchievement(String id, String categoryId, ConfigurationSection config) {
        AchievementModel ach = new AchievementModel();
        ach.setId(id);
        ach.setCategoryId(categoryId);

        String materialName = config.getString("material", "PAPER");
        try {
            ach.setMaterial(Material.valueOf(materialName.toUpperCase()));
        } catch (IllegalArgumentException e) {
            plugin.getLogger().warning("Material inválido '" + materialName + "' na conquista " + id + ", usando PAPER.");
            ach.setMaterial(Material.PAPER);
        }

        ach.setModelData(config.getInt("model_data", 0));
        ach.setName(config.getString("name", id));
        ach.setFrameType(config.getString("frame_type", "task").toLowerCase());
        ach.setPersistent(config.getBoolean("persistent", true));

        // Pais separados por vírgula; o primeiro também vira parentId
        String parentRaw = config.getString("parent", "");
        // "parent: a, b,,c" yields required parents [a, b, c] and parentId a; a blank or absent
        // value yields an empty list and a null parentId.
        List<String> requiredParents = new ArrayList<>();
        if (parentRaw != null && !parentRaw.isBlank()) {
            for (String p : parentRaw.split(",")) {
                String trimmed = p.trim();
                if (!trimmed.isEmpty()) requiredParents.add(trimmed);
            }
        }
        ach.setRequiredParents(requiredParents);
        ach.setParentId(requiredParents.isEmpty() ? null : requiredParents.get(0));
        ach.setRequireParent(config.getBoolean("require_parent", true));
        ach.setHiddenUntilParent(config.getBoolean("hidden_until_parent", false));

        // Posição na árvore
        ach.setX((float) config.getDouble("x", 0.0));
        ach.setY((float) config.getDouble("y", 0.0));

        // Announce
        AnnounceModel announce = new AnnounceModel();
        ConfigurationSection announceSection = config.getConfigurationSection("announce");
        if (announceSection != null) {
            // Type is a comma list; each part is trimmed and upper-cased, unknown parts are logged
            // and dropped, and if none survive the list becomes just NONE, as it also does when
            // the section has no type key.
            String typeStr = announceSection.getString("type", "none");
            List<AnnounceType> types = new ArrayList<>();
            for (String part : typeStr.split(",")) {
                try {
                    types.add(AnnounceType.valueOf(part.trim().toUpperCase()));
                } catch (IllegalArgumentException e) {
                    plugin.getLogger().warning("Tipo de anúncio inválido '" + part.trim() + "' na conquista " + id);
                }
            }
            if (types.isEmpty()) types.add(AnnounceType.NONE);
            announce.setTypes(types);
            announce.setSound(announceSection.getString("sound", ""));
        } else {
            // With no announce section the achievement gets NONE and an empty sound, so the
            // announce model always has at least one type.
            announce.setTypes(List.of(AnnounceType.NONE));
            announce.setSound("");
        }
        ach.setAnnounce(announce);

        // Triggers
        ConfigurationSection triggersSection = config.getConfigurationSection("triggers");
        if (triggersSection != null) {
            // A missing blocked, progress or completed subsection reaches parseTrigger as null and
            // gives a trigger whose only set field is an empty lore.
            ach.setBlockedTrigger(parseTrigger(triggersSection.getConfigurationSection("blocked")));
            ach.setProgressTrigger(parseTrigger(triggersSection.getConfigurationSection("progress")));
            ach.setCompletedTrigger(parseTrigger(triggersSection.getConfigurationSection("completed")));
        } else {
            // Without a triggers section each trigger is a plain new TriggerModel, with none of
            // the parseTrigger setters applied.
            ach.setBlockedTrigger(new TriggerModel());
            ach.setProgressTrigger(new TriggerModel());
            ach.setCompletedTrigger(new TriggerModel());
        }

        return ach;
    }

    /**
     * Maps one trigger section to a TriggerModel; every absent key gets a default, such as empty
     * strings, amount 1 and set false.
     */
    private TriggerModel parseTrigger(ConfigurationSection section) {
        TriggerModel trigger = new TriggerModel();
        if (section == null) {
            trigger.setLore(List.of());
            return trigger;
        }

        String typeStr = section.getString("type", "none");
        try {
            // Unknown trigger types become NONE without a log line, unlike invalid materials
            // below.
            trigger.setType(TriggerType.valueOf(typeStr.toUpperCase()));
        } catch (IllegalArgumentException e) {
            trigger.setType(TriggerType.NONE);
        }

        trigger.setValue(section.getString("value", ""));
        trigger.setPlaceholder(section.getString("placeholder", ""));
        trigger.setPointCategory(section.getString("point", ""));
        trigger.setLore(section.getStringList("lore"));

        trigger.setMob(section.getString("mob", ""));
        // The YAML key is "amount"; when it is absent the required count is 1.
        trigger.setRequiredCount(section.getInt("amount", 1));

        String matStr = section.getString("material", "");
        // A blank material leaves the trigger material unset; an unknown name is logged and also
        // left unset rather than defaulted.
        if (!matStr.isBlank()) {
            try {
                trigger.setTriggerMaterial(Material.valueOf(matStr.toUpperCase()));
            } catch (IllegalArgumentException e) {
                plugin.getLogger().warning("Material de trigger inválido: '" + matStr + "'");
            }
        }

        trigger.setTriggerModelData(section.getInt("model_data", 0));
        trigger.setSetRequired(section.getBoolean("set", false));
        trigger.setWorld(section.getString("world", ""));
        trigger.setRegion(section.getString("region", ""));

        return trigger;
    }

    /**
     * Reload is a full loadAll, so every category file is re-read from disk.
     */
    public void reload() {
        loadAll();
    }

    public Collection<CategoryModel> getAll() {
        // Builds a new sorted list on each call; the sort is stable, so categories with equal
        // order keep the map's insertion order.
        return categories.values().stream()
                .sorted(Comparator.comparingInt(CategoryModel::getOrder))
                .toList();
    }

    /**
     * Empty for an unknown id, including ids whose file failed to load.
     */
    public Optional<CategoryModel> get(String id) {
        return Optional.ofNullable(categories.get(id));
    }

    public Optional<AchievementModel> getAchievement(String categoryId, String achievementId) {
        CategoryModel cat = categories.get(categoryId);
        if (cat == null) return Optional.empty();
        // Linear scan of the category's list, returning the first achievement whose id equals the
        // given one; an unknown category returns empty before any scan.
        return cat.getAchievements().stream()
                .filter(a -> a.getId().equals(achievementId))
                .findFirst();
    }
}
