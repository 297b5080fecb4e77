/*
 * Holds a fare total with currency, summary text and unit, plus a Vector of FareComponent entries
 * that starts empty; total is not summed from the components.
 */
package com.gardania.merucab.dataobjects;

import com.gardania.merucab.database.SerializableModel;
import java.util.Vector;

public class FareBreakdown extends SerializableModel {

    public Double total = 0.0;
    public String currency;
    public String summary;
    public String distanceUnit;
    public String routeName2;

    public Vector<FareComponent> components = new Vector<>();

    /**
     * Inner, non-static class, so each FareComponent needs an enclosing FareBreakdown, as in
     * breakdown.new FareComponent().
     */
    public class FareComponent {
        public String name;
        public String feeType;
        public String unit;
        public Double rate;
        public Double minimum;
        public Double maximum;
        public int quantity;
        public Double surcharge;
        public String description;
        public Double amount2 = 0.0;
    }
}
