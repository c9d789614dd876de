// Stand-in for the Bukkit API's MaterialData (only the type: the plug-in names it but never makes one; see README).
package org.bukkit.material;

public class MaterialData {
}
