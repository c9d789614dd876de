package com.velvivel.punish.core.data;

import java.util.ArrayList;
import java.util.List;

/**
 * Names of every player whose userdata has been loaded.
 */
public class NameList {

    public static List<String> names = new ArrayList<>();
}
