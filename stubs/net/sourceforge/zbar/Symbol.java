// Stand-in for the ZBar bar-code library: one code found in a frame and the text it holds.
package net.sourceforge.zbar;

public class Symbol {

    private final String data;

    Symbol(String data) {
        this.data = data;
    }

    public String getData() {
        return data;
    }
}
