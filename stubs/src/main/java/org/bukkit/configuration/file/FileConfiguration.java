// Stand-in for the Bukkit API's FileConfiguration (a root section with defaults, loaded and saved as text; see README).
package org.bukkit.configuration.file;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import org.bukkit.configuration.InvalidConfigurationException;
import org.bukkit.configuration.MemorySection;

public abstract class FileConfiguration extends MemorySection {
    private FileConfiguration defaults;

    public FileConfiguration getDefaults() { return defaults; }
    public void setDefaults(FileConfiguration defaults) { this.defaults = defaults; }

    public abstract String saveToString();

    public abstract void loadFromString(String contents) throws InvalidConfigurationException;

    public void save(File file) throws IOException {
        File dir = file.getAbsoluteFile().getParentFile();
        if (dir != null) dir.mkdirs();
        try (Writer w = Files.newBufferedWriter(file.toPath(), StandardCharsets.UTF_8)) {
            w.write(saveToString());
        }
    }

    /**
     * A null file fails here with FileInputStream's NullPointerException, whereas Bukkit's load
     * checks it first and throws IllegalArgumentException.
     */
    public void load(File file) throws IOException, InvalidConfigurationException {
        load(new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8));
    }

    public void load(Reader reader) throws IOException, InvalidConfigurationException {
        StringBuilder sb = new StringBuilder();
        try (Reader r = reader) {
            char[] buf = new char[4096];
            for (int n; (n = r.read(buf)) > 0; ) sb.append(buf, 0, n);
        }
        loadFromString(sb.toString());
    }
}
