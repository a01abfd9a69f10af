// Stand-in for the office framework type com.privenex.filemanager.template.TemplateListItem: only the members this project's code uses.
package com.privenex.filemanager.template;

/** One template of the template grid: its folder and file name. */
public class TemplateListItem {
    public String path;
    public String name;

    public TemplateListItem(String path, String name) {
        this.path = path;
        this.name = name;
    }
}
