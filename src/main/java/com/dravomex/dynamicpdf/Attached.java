/*
 * Records which of four edges an object is attached to and writes them to a page as a named array.
 * Constructors and setEdge route each Edge through addEdge, which sets one or more of the four
 * flags by the edge's int value. writeTo reads the flags and emits a fixed byte sequence for each
 * one that is set.
 */
package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.io.PageWriter;

public class Attached {
    /**
     * The five byte tables are shared by all instances and written verbatim: the name before the
     * array, and one entry per set flag.
     */
    private static byte[] nameBytes;
    private static byte[] startBytes;
    private static byte[] middleBytes;
    private static byte[] endBytes;
    private static byte[] otherBytes;
    private boolean hasStart;
    private boolean hasMiddle;
    private boolean hasEnd;
    private boolean hasOther;

    static {
        nameBytes = new byte[]{65, 116, 116, 97, 99, 104, 101, 100};
        startBytes = new byte[]{47, 84, 111, 112};
        middleBytes = new byte[]{47, 66, 111, 116, 116, 111, 109};
        endBytes = new byte[]{47, 76, 101, 102, 116};
        otherBytes = new byte[]{47, 82, 105, 103, 104, 116};
    }

    /**
     * Package-private: starts with no edges, so writeTo emits nothing until setEdge is called.
     */
    Attached() {
        this.hasStart = false;
        this.hasMiddle = false;
        this.hasEnd = false;
        this.hasOther = false;
    }

    public Attached(Edge edge) {
        this.hasStart = false;
        this.hasMiddle = false;
        this.hasEnd = false;
        this.hasOther = false;
        this.addEdge(edge);
    }

    public Attached(Edge edge, Edge edge2) {
        this.hasStart = false;
        this.hasMiddle = false;
        this.hasEnd = false;
        this.hasOther = false;
        this.addEdge(edge);
        this.addEdge(edge2);
    }

    public Attached(Edge edge, Edge edge2, Edge edge3) {
        this.hasStart = false;
        this.hasMiddle = false;
        this.hasEnd = false;
        this.hasOther = false;
        this.addEdge(edge);
        this.addEdge(edge2);
        this.addEdge(edge3);
    }

    public Attached(Edge edge, Edge edge2, Edge edge3, Edge edge4) {
        this.hasStart = false;
        this.hasMiddle = false;
        this.hasEnd = false;
        this.hasOther = false;
        this.addEdge(edge);
        this.addEdge(edge2);
        this.addEdge(edge3);
        this.addEdge(edge4);
    }

    // When the global flag is set, each edge also marks all following edges.
    private void addEdge(Edge edge) {
        // Example: value 2 sets hasEnd only when the flag is clear, and sets hasEnd and hasOther
        // when it is set. Values outside 0 to 3 change nothing, and adding the same edge twice has
        // no further effect.
        switch (edge.getValue()) {
            case 0: {
                this.hasStart = true;
                if (!Enums.defaultFlag) {
                    break;
                }
            }
            case 1: {
                this.hasMiddle = true;
                if (!Enums.defaultFlag) {
                    break;
                }
            }
            case 2: {
                this.hasEnd = true;
                if (!Enums.defaultFlag) {
                    break;
                }
            }
            case 3: {
                this.hasOther = true;
                break;
            }
        }
    }

    public void writeTo(PageWriter pageWriter) {
        // With no flag set nothing is written, not even the name or an empty array.
        if (!this.hasStart && !this.hasMiddle && !this.hasEnd && !this.hasOther) {
            return;
        }
        pageWriter.writeName(Attached.nameBytes);
        pageWriter.beginArray();
        // Entries always come out in start, middle, end, other order, whatever order the edges
        // were added in.
        if (this.hasStart) {
            pageWriter.write(Attached.startBytes);
        }
        if (this.hasMiddle) {
            pageWriter.write(Attached.middleBytes);
        }
        if (this.hasEnd) {
            pageWriter.write(Attached.endBytes);
        }
        if (this.hasOther) {
            pageWriter.write(Attached.otherBytes);
        }
        pageWriter.endArray();
    }

    public boolean isStart() {
        return this.hasStart;
    }

    public boolean isMiddle() {
        return this.hasMiddle;
    }

    public boolean isOther() {
        return this.hasOther;
    }

    public boolean isEnd() {
        return this.hasEnd;
    }

    /**
     * Only adds: flags already set stay set, and no method clears them.
     */
    public void setEdge(Edge edge) {
        this.addEdge(edge);
    }
}
