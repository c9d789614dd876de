/*
 * Wraps a Bukkit ItemStack and a separately held ItemMeta so callers can set name, lore,
 * enchantments, amount and skull owner before taking the finished stack. Meta setters edit the
 * held itemMeta, which reaches the stack only through setItemMeta or build, so build must come
 * last. Amount, durability and material data go straight onto the stack.
 */
package com.velvivel.punish.core.cache;

import com.velvivel.punish.core.utils.utils.MessageUtils;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.SkullMeta;
import org.bukkit.material.MaterialData;

public class ItemBuilder {

    public Material material;
    public ItemStack itemStack;
    public ItemMeta itemMeta;

    public ItemBuilder() {
    }

    public ItemBuilder(Material m) {
	material = m;
	itemStack = new ItemStack(material);
	itemMeta = itemStack.getItemMeta();
    }

    public ItemBuilder(ItemStack item) {
	itemStack = item;
	itemMeta = itemStack.getItemMeta();
    }

    /**
     * The display name is colorized through MessageUtils, but the lore is stored exactly as given.
     */
    public ItemBuilder(Material m, String showName, ArrayList<String> loreString) {
	itemStack = new ItemStack(m);
	itemMeta = itemStack.getItemMeta();
	itemMeta.setDisplayName(MessageUtils.colorize(showName));
	if (loreString != null) {
	    itemMeta.setLore(loreString);
	}
    }

    public ItemBuilder(ItemStack item, String showName, ArrayList<String> loreString) {
	itemStack = item;
	itemMeta = itemStack.getItemMeta();
	itemMeta.setDisplayName(MessageUtils.colorize(showName));
	if (loreString != null) {
	    itemMeta.setLore(loreString);
	}
    }

    public ItemBuilder(ItemStack item, String showName) {
	itemStack = item;
	itemMeta = itemStack.getItemMeta();
	itemMeta.setDisplayName(MessageUtils.colorize(showName));
    }

    public ItemBuilder(Material m, String showName) {
	itemStack = new ItemStack(m);
	itemMeta = itemStack.getItemMeta();
	itemMeta.setDisplayName(MessageUtils.colorize(showName));
    }

    public void setDisplayName(String name) {
	if (itemMeta == null)
	    return;
	// Only '&' colour codes are translated here.
	String showName = ChatColor.translateAlternateColorCodes('&', name);
	itemMeta.setDisplayName(showName);
    }

    /**
     * The list is stored without colour translation; setColoredLore translates each line instead.
     */
    public void setLore(ArrayList<String> loreString) {
	if (itemMeta == null)
	    return;
	itemMeta.setLore(loreString);

    }

    public void setColoredLore(String... loreString) {
	if (itemMeta == null)
	    return;
	List<String> lore = new ArrayList<>();
	for (String s : loreString) {
	    lore.add(ChatColor.translateAlternateColorCodes('&', s));
	}
	itemMeta.setLore(lore);
    }

    public void setAmount(int amount) {
	itemStack.setAmount(amount);
    }

    public void setSkullOwner(String owner, String playerName) {
	// Replaces the whole stack with a new player-head stack (data value 3), so any amount,
	// durability or data set earlier is lost. Its meta is written at once rather than through
	// itemMeta.
	itemStack = new ItemStack(Material.SKULL_ITEM, 1, (short) 3);
	SkullMeta skullMeta = (SkullMeta) itemStack.getItemMeta();
	skullMeta.setOwner(owner);
	skullMeta.setDisplayName(ChatColor.translateAlternateColorCodes('&', playerName));
	itemStack.setItemMeta(skullMeta);
    }

    public void addEnchantment(Enchantment enchantment, int level) {
	if (itemMeta == null)
	    return;
	// Passing true allows levels above the enchantment's normal maximum.
	itemMeta.addEnchant(enchantment, level, true);
    }

    public void setDurability(short durability) {
	itemStack.setDurability(durability);
    }

    public void setMaterialData(MaterialData materialData) {
	itemStack.setData(materialData);
    }

    public void setItemMeta(ItemMeta i) {
	itemMeta = i;
	itemStack.setItemMeta(itemMeta);
    }

    public ItemStack build() {
	// Skull stacks are returned as they are because itemMeta still holds the meta from before
	// setSkullOwner, and writing it back would drop the owner and name set there.
	if (itemStack.getType() == Material.SKULL_ITEM)
	    return itemStack;

	itemStack.setItemMeta(itemMeta);
	return itemStack;
    }
}
