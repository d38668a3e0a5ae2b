package com.quavador.dui.dds.agent;

/**
 * One skill of the product (id and name), as listed by Agent.getSkillList().
 */
public class SkillConfig {
    /**
     * Both fields stay null until set; toString then prints them as "null".
     */
    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return "SkillConfig{id='" + id + "', name='" + name + "'}";
    }
}
