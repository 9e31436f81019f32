/*
 * Collects compressed output in a linked chain of BufferBlocks, moving to a fresh or reused block
 * whenever the current one fills. Deflater output is pumped in with feedDeflater and
 * finishDeflater, and takeChunk cuts everything written since the previous cut into a ByteChunk.
 */
package com.dravomex.dynamicpdf.io;

import java.util.zip.Deflater;

public class ContentBuffer
{
    private static final int INITIAL_SIZE = 512;
    private static final int GROWTH_SIZE = 512;
    private BufferBlock current;
    private int bytesInBlock;
    private BufferBlock head;
    private int headOffset;
    
    ContentBuffer() {
        this.bytesInBlock = 0;
        this.headOffset = 0;
        this.head = new BufferBlock(512);
        this.current = this.head;
    }
    
    public void ensureRoom() {
        if (this.current.getPosition() < this.current.getData().length) {
            return;
        }
        if (this.current.getNext() == null) {
            // Each new block is 512 bytes larger than the one before it: 512, then 1024, then 1536
            // and so on.
            this.current.setNext(new BufferBlock(this.current.getData().length + 512));
            if (DocumentWriter.flowSwitch) {
                this.current.getNext().setPosition(0);
            }
        }
        else {
            // A block still linked after a reset is reused from its start, overwriting its old
            // contents.
            this.current.getNext().setPosition(0);
        }
        this.current = this.current.getNext();
    }
    
    public void reset(final ByteChunk byteChunk) {
        this.current = byteChunk.getBlock();
        this.current.setPosition(byteChunk.getOffset());
        this.bytesInBlock = 0;
    }
    
    public void feedDeflater(final Deflater deflater) {
        do {
            this.ensureRoom();
            this.bytesInBlock += this.current.deflate(deflater);
        } while (!deflater.needsInput());
    }
    
    public ByteChunk takeChunk() {
        final ByteChunk byteChunk = new ByteChunk(this.head, this.headOffset, this.bytesInBlock);
        // The next chunk starts where this one ended, in the block now being written.
        this.head = this.current;
        this.headOffset = this.current.getPosition();
        this.bytesInBlock = 0;
        return byteChunk;
    }
    
    public void finishDeflater(final Deflater deflater) {
        do {
            this.ensureRoom();
            this.bytesInBlock += this.current.deflate(deflater);
        } while (!deflater.finished());
    }
}
