/*
 * Holds a place as plain strings: three name forms plus latitude and longitude, each with a getter
 * and setter and each null until set. Coordinates are kept as text, so callers must convert them
 * before doing arithmetic, and nothing here checks their format.
 */
package talviria.app.kisyosetsuden.entity;

public class GeoLocationEntity {

    private String name_short;
    private String name_long;
    private String name_full;
    private String latitude;
    private String longitude;

    public String getname_short() {return this.name_short;}
    public String getname_long() {return this.name_long;}
    public String getname_full() {return this.name_full;}
    public String getlatitude() {return this.latitude;}
    public String getlongitude() {return this.longitude;}

    public void setname_short(String name_short) {this.name_short = name_short; }
    public void setname_long(String name_long) {this.name_long = name_long; }
    public void setname_full(String name_full) {this.name_full = name_full; }
    public void setlatitude(String latitude) {this.latitude = latitude; }
    public void setlongitude(String longitude) {this.longitude = longitude; }
}
