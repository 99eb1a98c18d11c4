/*
 * Holds an Id, Name and Number triple as strings; the setters return this so a value can be built
 * in one chain, and the no-arg constructor leaves all three null.
 */
package com.hj.wms.model;

import java.io.Serializable;

public class DataCenter implements Serializable {

    public String Id;
     public String Name;
     public String Number;

    public DataCenter() {
    }

    public String getId() {
         return Id;
     }

     public String getNumber() {
         return Number;
     }

    public String getName() {
        return Name;
    }

    public DataCenter setId(String id) {
         Id = id;
         return this;
     }

     public DataCenter setName(String name) {
         Name = name;
         return this;
     }

     public DataCenter setNumber(String number) {
         Number = number;
         return this;
     }

 }
