/*
 * Bean carrying an item's id, name and quantity to and from the DAO manager; the public
 * no-argument constructor and setters allow it to be created and filled field by field.
 */
package com.fenvovel.kernel.daomanager;

public class Item {
    private Integer id;
    private String name;
    private int quantity;

    public Item() {
    }

    Item(int id, String name, int quantity) {
        this.id = id;
        this.name = name;
        this.quantity = quantity;
    }

    public Integer getId() { return id; }
    public void setId(Integer id) { this.id = id; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public int getQuantity() { return quantity; }
    public void setQuantity(int quantity) { this.quantity = quantity; }
}
