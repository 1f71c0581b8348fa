/*
 * Holds a section's name, category and type in package-visible fields.
 */
package app.model;

public class SectionInfo {
    String name;
    String category;
    int type;

    public SectionInfo(String name, String category, int type){
        this.name = name;
        this.category = category;
        this.type = type;
    }
}
