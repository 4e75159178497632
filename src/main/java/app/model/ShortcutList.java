package app.model;

import java.util.ArrayList;

/** Shortcut icons of the "shortcut" section: the server status and the links, in server order. */
public final class ShortcutList {
    public int status;
    public ArrayList<LinkInfo> items = new ArrayList<>();
}
