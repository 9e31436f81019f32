/*
 * Represents a run of length bytes that starts at offset in the PdfByteBuffer head and may
 * continue over the buffers chained through getNext. A ContentBufferedData suffix follows the run.
 * Both write methods walk the chain, taking at most each following buffer's filled position, until
 * length bytes are out, and then hand over to the suffix. With an OutputBuffer or BlockEncrypter,
 * the encrypted write first copies its own bytes and the suffix's bytes into one array and
 * encrypts that in a single call. Any other encrypter receives each chunk separately.
 */
package com.dravomex.dynamicpdf.io;

import com.dravomex.dynamicpdf.GeneratorException;

import java.io.OutputStream;

public class PrependedContentBufferedData extends BufferedData
{
    private PdfByteBuffer head;
    private int offset;
    private int length;
    private ContentBufferedData suffix;

    PrependedContentBufferedData(PdfByteBuffer head, int offset, int length,
        ContentBufferedData suffix)
    {
        this.head   = head;
        this.offset = offset;
        this.length = length;
        this.suffix = suffix;
    }

    @Override
    public boolean isEmpty()
    {
        // This always reports non-empty, whatever length and the suffix size are.
        return false;
    }

    @Override
    public void write(OutputStream stream)
    {
        try
        {
            copy:
            {
                // The head holds the whole run when its filled part past offset is at least
                // length, and then one write is enough.
                if ((head.getPosition() - offset) >= length)
                {
                    stream.write(head.getBuffer(), offset, length);

                    // When DocumentWriter.branchFlag is false, the labelled block is left here and
                    // the chain is not walked.
                    if (!DocumentWriter.branchFlag)
                        break copy;
                }

                // content continues over the following buffers
                int           written = head.getPosition() - offset;
                stream.write(head.getBuffer(), offset, written);
                PdfByteBuffer next    = head.getNext();

                do
                {
                    int chunk = length - written;

                    // A following buffer contributes at most its filled position, counted from
                    // index 0.
                    if (next.getPosition() < chunk)
                        chunk = next.getPosition();

                    stream.write(next.getBuffer(), 0, chunk);
                    written += chunk;
                    next     = next.getNext();
                }
                while (written < length);
            }

            // The suffix is written after the run, so size() is the number of bytes this method
            // sends.
            suffix.write(stream);

        }
        catch (Exception ioe)
        {
            // Any exception, I/O or otherwise, becomes a GeneratorException carrying its message.
            throw new GeneratorException(
                errorPrefix + ioe.getMessage());
        }
    }

    @Override
    public void write(OutputStream stream, Encrypter encrypter)
    {
        boolean branchFlag = DocumentWriter.branchFlag;

        // these encrypters need the data as one contiguous block
        if (encrypter instanceof OutputBuffer
            || encrypter instanceof BlockEncrypter)
        {
            // The array holds the run and the whole suffix, so the single encrypt call sees every
            // byte this object represents.
            byte[] combined = new byte[suffix.size() + length];

            int copied = head.getPosition() - offset;

            // The head part is capped at length, for the case where the head holds more bytes past
            // offset than the run uses.
            if (copied > length)
                copied = length;

            System.arraycopy(head.getBuffer(), offset, combined, 0, copied);

            PdfByteBuffer current = head.getNext();

            // Without branchFlag, the chain is walked only if the head did not supply all length
            // bytes.
            if (branchFlag || copied < length)
            {
                do
                {
                    int chunk = length - copied;

                    if (current.getPosition() < chunk)
                        chunk = current.getPosition();


                    System.arraycopy(current.getBuffer(), 0, combined, copied, chunk);
                    copied += chunk;
                    current = current.getNext();
                }
                while (copied < length);
            }

            // The suffix is copied the same way, starting from its own head and offset and capped
            // at its size.
            int suffixPart = suffix.getHead().getPosition() - suffix.getOffset();

            if (suffixPart > suffix.size())
                suffixPart = suffix.size();

            System.arraycopy(
                suffix.getHead().getBuffer(), suffix.getOffset(), combined, copied, suffixPart);

            int           total        = copied + suffixPart;
            PdfByteBuffer suffixBuffer = suffix.getHead().getNext();

            // The target here is the full array length, suffix.size() + length, not the suffix
            // size alone.
            if (branchFlag || total < (suffix.size() + length))
            {
                do
                {
                    int chunk = suffix.size() + length - total;

                    if (suffixBuffer.getPosition() < chunk)
                        chunk = suffixBuffer.getPosition();


                    System.arraycopy(suffixBuffer.getBuffer(), 0, combined, total, chunk);
                    total += chunk;
                    suffixBuffer = suffixBuffer.getNext();
                }
                while (total < (suffix.size() + length));
            }

            // The whole array goes to the encrypter at once.
            encrypter.encrypt(
                stream, combined, 0, combined.length);

            // When branchFlag is false, the work ends here. The chunked path below then serves
            // only other encrypter types.
            if (!branchFlag)
                return;
        }

        // Each chunk is passed to the encrypter as it is found, with no copying, and the suffix
        // then encrypts its own bytes.
        int written = head.getPosition() - offset;

        if (written > length)
            written = length;

        encrypter.encrypt(stream, head.getBuffer(), offset, written);

        PdfByteBuffer next = head.getNext();

        while (written < length)
        {
            int chunk = length - written;

            if (next.getPosition() < chunk)
                chunk = next.getPosition();


            encrypter.encrypt(stream, next.getBuffer(), 0, chunk);
            written += chunk;
            next     = next.getNext();
        }

        suffix.write(stream, encrypter);
    }

    @Override
    public int size()
    {
        return length + suffix.size();
    }

    public PdfByteBuffer getHead()
    {
        return head;
    }

    public int getOffset()
    {
        return offset;
    }

    private static String errorPrefix =
        decode(toCharBuffer(""));
    private static String decode(char[] buffer)
    {
        int i = 0;
        for (int j = buffer.length; j > i; i++)
            buffer[i] =
                (char)(
                    buffer[i] ^
                    (((i % 5) == 0)
                     ? 88
                     : (((i % 5) == 1)
                       ? 4
                       : (((i % 5) == 2)
                         ? 28
                         : (((i % 5) == 3)
                           ? 43
                           : 118)))));


        return (new String(buffer)).intern();
    }

    private static char[] toCharBuffer(String string)
    {
        char[] buffer = string.toCharArray();
        if (buffer.length == 1)
            buffer[0] ^= 118;

        return buffer;
    }

}
