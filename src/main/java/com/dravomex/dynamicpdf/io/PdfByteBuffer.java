/*
 * Formats PDF content as ASCII bytes into a fixed-size array, with a write position that every
 * write method advances. It can also link to a following buffer, so a byte range that runs past
 * the end of this array can be streamed or encrypted in order. The write methods render integers,
 * truncated decimals, single separator bytes and parenthesized literal strings. In those strings,
 * carriage return, parentheses and backslash are escaped. No write method checks capacity, so
 * callers must make sure there is room before writing.
 */
package com.dravomex.dynamicpdf.io;

import com.dravomex.dynamicpdf.GeneratorException;
import com.dravomex.dynamicpdf.text.SingleByteEncoder;

import java.io.OutputStream;

public class PdfByteBuffer extends BufferSegment
{
    /**
     * Three message texts built once at class load by decodeString: index 0 prefixes the error
     * that writeReal prints, index 2 prefixes the one writeFixed2 prints, and index 1 is the
     * message of the range exceptions that both throw.
     */
    private static String[] messages = {
    		PdfByteBuffer.decodeString(PdfByteBuffer.toKeyChars("")),
    		PdfByteBuffer.decodeString(PdfByteBuffer.toKeyChars("")),
    		PdfByteBuffer.decodeString(PdfByteBuffer.toKeyChars("")) };
 
    /**
     * Following buffer in the chain, read by the write overloads when the requested range runs
     * past the end of this array.
     */
    private PdfByteBuffer next = null;
    /**
     * Index of the next byte to store; each write method stores there and advances it, so
     * getPosition is also the count of bytes written.
     */
    private int position = 0;
    private byte[] buffer;

    // Decodes an obfuscated string constant.
    private static final String decodeString(char[] unencoded)
    {
        int n = unencoded.length;
        int keySeedIx = 0;
        for (int i = 0; n > i; ++i) {
            int keySeedOne = 94;
            // The key repeats every five characters: index mod 5 selects 15, 122, 94, 31 or 94,
            // and case 2 keeps the default 94.
            int keySeedIxByte = (keySeedIx = (i % 5)) & 0xFF;
            switch (keySeedIxByte) {
                case 0: {
                    keySeedOne = 15;
                    break;
                }
                case 1: {
                    keySeedOne = 122;
                    break;
                }
                case 3: {
                    keySeedOne = 31;
                    break;
                }
                case 2: { break;
                }
            }
            // XOR is applied in place, so the caller's array is changed; intern then returns the
            // pooled String for the result.
            unencoded[i] = (char)(unencoded[i] ^ keySeedOne);
        }
        return new String(unencoded).intern();
    }
    
    private static final char[] toKeyChars(String str) {
        char[] keyCharArray = str.toCharArray();
        // A one-character input is XORed with '^' here and then again with the positional key in
        // decodeString.
        if (keyCharArray.length == 1) {
            keyCharArray[0] = (char)(keyCharArray[0] ^ '^');
        }
        return keyCharArray;
    }

    /**
     * Stores one raw byte with no escaping.
     */
    public void writeByte(byte b) {
        this.buffer[this.position++] = b;
    }

    // Writes the value with up to three decimal places.
    public void writeReal(float f) {
        // Scales to thousandths and truncates toward zero, so 2.5f becomes 2500 and -0.0004f
        // becomes 0; the float-to-int cast saturates at the int limits for very large values.
        int i = (int)(f * 1000.0f);
        try {
            if (i < 0) {
                i = -i;
                this.buffer[this.position++] = '-';
                // Only Integer.MIN_VALUE stays negative after negation, and the minus sign has
                // already been written when this check fails.
                if (i < 0) {
                    throw new Exception(PdfByteBuffer.messages[1]);
                }
            }
            int n;
            int n2 = 0;
            // The divisor is chosen one decimal place above the leading digit, and digits taken at
            // divisors of 1000 and up form the integer part. For 2500 the divisor is 1000, which
            // gives '2' and leaves 500.
            if (i < 1000 && !DocumentWriter.branchFlag) {
                n = 100;
            }
            else if (i < 10000 && !DocumentWriter.branchFlag) {
                n = 1000;
            }
            else if (i < 1000000 && !DocumentWriter.branchFlag) {
                n = 100000;
            }
            else if (i < 100000000 && !DocumentWriter.branchFlag) {
                n = 10000000;
            }
            else {
                // Scaled magnitudes from 1,000,000,000 (values of one million and up) go to the
                // catch below, after any minus sign has been written.
                if (i >= 1000000000 || DocumentWriter.branchFlag) {
                    throw new Exception(PdfByteBuffer.messages[1]);
                }
                n = 100000000;
            }
            n2 = 0;
            while (n >= 1000) {
                final int digit = i / n;
                // Leading zeros are skipped until the first nonzero digit; n2 also records that at
                // least one digit was written.
                if (n2 != 0 || digit > 0) {
                    this.buffer[this.position++] = (byte)(digit + 48);
                    n2 = 1;
                }
                i -= digit * n;
                n /= 10;
            }
            // The fraction is written only when it is nonzero, and the loop stops at the last
            // nonzero digit, so 1.25f gives '1.25' and 0.5f gives '.5' with no leading zero.
            if (i > 0) {
                this.buffer[this.position++] = 46;
                do {
                    final int digit2 = i / n;
                    this.buffer[this.position++] = (byte)(digit2 + 48);
                    i -= digit2 * n;
                    n /= 10;
                    n2 = 1;
                } while (i > 0);
            }
            // Nothing written means the scaled value was 0, so a single '0' is emitted.
            if (n2 == 0) {
                this.buffer[this.position++] = 48;
            }
        }
        catch (Exception e) {
            // The error is printed rather than rethrown, so the caller goes on with whatever bytes
            // were already stored.
            System.out.println(String.valueOf(new StringBuffer(String.valueOf(PdfByteBuffer.messages[0])).append(e.getMessage()).toString()));
        }
    }
    
    void setPosition(int pos) {
        this.position = pos;
    }
    
    void setNext(PdfByteBuffer pdfByteBuffer)
    {
        this.next = pdfByteBuffer;
    }
    
    /**
     * Writes n characters from charPosition as a parenthesized literal string, mapping each
     * through the encoder and escaping it; characters the encoder maps to 0 are dropped. With
     * hideChars set the characters go out last to first, so 'abc' is written as '(cba)'.
     */
    public void writeEncodedChars(SingleByteEncoder singleByteEncoder, char[] charArray, int charPosition, int n, boolean hideChars) 
    {
        this.writeOpenParen();
        if (hideChars) {
            int i = n + charPosition - 1;
            if (DocumentWriter.branchFlag || i >= charPosition) {
                while (true) {
                    final byte b = singleByteEncoder.encode(charArray[i]);
                    if (b != 0) {
                        this.writeEscapedByte(b);
                    }
                    --i;
                    if (i < charPosition) {
                        break;
                    }
                }
            }
        }
        else {
            final int start = charPosition;
            // With n of 0 or less, only the empty pair '()' is written; the hideChars branch gives
            // the same result through its i >= charPosition check.
            if (!DocumentWriter.branchFlag && charPosition >= start + n) {
                this.writeCloseParen();
                return;
            }
            do {
                final byte b2 = singleByteEncoder.encode(charArray[charPosition]);
                if (b2 != 0) {
                    this.writeEscapedByte(b2);
                }
            } while (++charPosition < start + n);
        }
        this.writeCloseParen();
    }
    
    @Override
    void write(OutputStream outputStream, int n, int remaining) {
        try {
            if (this.buffer.length - n >= remaining) {
                outputStream.write(this.buffer, n, remaining);
                if (!DocumentWriter.branchFlag) {
                    return;
                }
            }
            int n2 = this.buffer.length - n;
            outputStream.write(this.buffer, n, n2);
            PdfByteBuffer pdfByteBuffer = this.next;
            do {
                int n3 = remaining - n2;
                if (pdfByteBuffer.getBuffer().length < n3) {
                    n3 = pdfByteBuffer.getBuffer().length;
                }
                outputStream.write(pdfByteBuffer.getBuffer(), 0, n3);
                n2 += n3;
                pdfByteBuffer = pdfByteBuffer.getNext();
            } while (n2 < remaining);
        }
        catch (Exception ex) {
            // Any failure, including an IOException or a chain too short for the range, becomes a
            // GeneratorException carrying the original message.
            throw new GeneratorException(ex.getMessage());
        }
    }
    
    @Override
    void write(OutputStream outputStream, int n, int remaining, Encrypter encrypter) {
        if (this.buffer.length - n >= remaining) {
            encrypter.encrypt(outputStream, this.buffer, n, remaining);
            return;
        }
        // OutputBuffer and BlockEncrypter receive a range that spans buffers in a single encrypt
        // call; other encrypters get one call per piece below.
        if (encrypter instanceof OutputBuffer || encrypter instanceof BlockEncrypter) {
            // Collects the whole range into one array before encrypting it.
            final byte[] array = new byte[remaining];
            int n4 = this.buffer.length - n;
            System.arraycopy(this.buffer, n, array, 0, n4);
            PdfByteBuffer pdfByteBuffer2 = this.next;
            do {
                int n5 = remaining - n4;
                if (pdfByteBuffer2.getBuffer().length < n5) {
                    n5 = pdfByteBuffer2.getBuffer().length;
                }
                System.arraycopy(pdfByteBuffer2.getBuffer(), 0, array, n4, n5);
                n4 += n5;
                pdfByteBuffer2 = pdfByteBuffer2.getNext();
            } while (n4 < remaining);
            encrypter.encrypt(outputStream, array, 0, remaining);
            if (!DocumentWriter.branchFlag) {
                return;
            }
        }
        // Other encrypters are called once for the tail of this array and then once for each
        // following array or part of one.
        int n2 = this.buffer.length - n;
        encrypter.encrypt(outputStream, this.buffer, n, n2);
        PdfByteBuffer pdfByteBuffer = this.next;
        do {
            int n3 = remaining - n2;
            if (pdfByteBuffer.getBuffer().length < n3) {
                n3 = pdfByteBuffer.getBuffer().length;
            }
            encrypter.encrypt(outputStream, pdfByteBuffer.getBuffer(), 0, n3);
            n2 += n3;
            pdfByteBuffer = pdfByteBuffer.getNext();
        } while (n2 < remaining);
    }
    
    /**
     * Copies raw bytes with no escaping; the array must have room for b.length more bytes.
     */
    public void writeBytes(byte[] b) {
        System.arraycopy(b, 0, this.buffer, this.position, b.length);
        this.position += b.length;
    }
    
    public void writeBytesRange(byte[] b, int off, int len) {
        System.arraycopy(b, off, this.buffer, this.position, len);
        this.position += len;
    }
    
    @Override
    boolean isEmpty() {
        return false;
    }
    
    // Writes a byte escaped for a PDF literal string.
    public void writeEscapedByte(byte chr) {
        // Carriage return becomes a backslash followed by 'r', and '(', ')' and backslash each get
        // a preceding backslash; other bytes, line feed included, are copied unchanged.
        switch (chr) {
            case 13: {
                this.buffer[this.position++] = 92;
                this.buffer[this.position++] = 114;
                if (!DocumentWriter.branchFlag) {
                    break;
                }
            }
            case 40: {
                this.buffer[this.position++] = 92;
                this.buffer[this.position++] = chr;
                if (!DocumentWriter.branchFlag) {
                    break;
                }
            }
            case 41: {
                this.buffer[this.position++] = 92;
                this.buffer[this.position++] = chr;
                if (!DocumentWriter.branchFlag) {
                    break;
                }
            }
            case 92: {
                this.buffer[this.position++] = 92;
                this.buffer[this.position++] = chr;
                if (!DocumentWriter.branchFlag) {
                    break;
                }
                this.buffer[this.position++] = chr;
                break;
            }
            default: {
                this.buffer[this.position++] = chr;
            }
        }
    }
    
    // Writes a value clamped to 0..1 with up to four decimal places.
    public void writeFixed4(float f) {
        if (f <= 0.0f) {
            this.buffer[this.position++] = 48;
            if (!DocumentWriter.branchFlag) {
                return;
            }
        }
        if (f >= 1.0f) {
            this.buffer[this.position++] = 49;
            if (!DocumentWriter.branchFlag) {
                return;
            }
        }
        int n2 = 0;
        // Scales to ten-thousandths and truncates, writing the point first. For example, 0.25f
        // gives 2500, written as '.25'. Zeros right after the point are kept, so 0.05f gives
        // '.05', and the loop stops once the remainder is 0.
        int n3 = (int)(f * 10000.0f);
        int divisor = 1000;
        this.buffer[this.position++] = 46;
        if (n3 > 0 || DocumentWriter.branchFlag) {
            do {
                final byte b = (byte)(n3 / divisor);
                this.buffer[this.position++] = (byte)(b + 48);
                n3 -= b * divisor;
                divisor /= 10;
                n2 = 1;
            } while (n3 > 0);
        }
        // A value that truncates to 0, such as 0.00004f, has its already written point overwritten
        // with '0'.
        if (n2 == 0) {
            --this.position;
            this.buffer[this.position++] = 48;
        }
    }
    
    void setCapacity(int size) {
        // Replaces the array with a new one of the given size; position is not reset here.
        this.buffer = new byte[size];
    }
    
    /**
     * Wraps the bytes in parentheses and escapes them the same way writeEscapedByte does.
     */
    public void writeLiteralString(byte[] bytes) {
        this.buffer[this.position++] = 40;
        int i = 0;
        // An empty array gives '()'.
        if (DocumentWriter.branchFlag || i < bytes.length) {
            do {
                switch (bytes[i]) {
                    case 13: {
                        this.buffer[this.position++] = 92;
                        this.buffer[this.position++] = 114;
                        if (!DocumentWriter.branchFlag) {
                            break;
                        }
                    }
                    case 40: {
                        this.buffer[this.position++] = 92;
                        this.buffer[this.position++] = bytes[i];
                        if (!DocumentWriter.branchFlag) {
                            break;
                        }
                    }
                    case 41: {
                        this.buffer[this.position++] = 92;
                        this.buffer[this.position++] = bytes[i];
                        if (!DocumentWriter.branchFlag) {
                            break;
                        }
                    }
                    case 92: {
                        this.buffer[this.position++] = 92;
                        this.buffer[this.position++] = bytes[i];
                        if (!DocumentWriter.branchFlag) {
                            break;
                        }
                        this.buffer[this.position++] = bytes[i];
                        break;
                    }
                    default: {
                        this.buffer[this.position++] = bytes[i];
                        break;
                    }
                }
            } while (++i < bytes.length);
        }
        this.buffer[this.position++] = 41;
    }
    
    /**
     * Returns the internal array itself, so writes through it change this buffer's content.
     */
    byte[] getBuffer() {
        return this.buffer;
    }
    
    int getPosition() {
        return this.position;
    }
    
    PdfByteBuffer(int capacity) {
        this.buffer = new byte[capacity];
    }
    
    // Writes the value with up to two decimal places.
    public void writeFixed2(float f) {
        // Uses the same digit routine as writeReal but scales to hundredths: 3.14159f becomes 314,
        // and digits at divisors of 100 and up form the integer part, so the output is '3.14'.
        int i = (int)(f * 100.0f);
        int n2 = 0;
        try {
            if (i < 0) {
                i = -i;
                this.buffer[this.position++] = 45;
            }
            int powerOfTen;
            if (i < 100 && !DocumentWriter.branchFlag) {
                powerOfTen = 10;
            }
            else if (i < 10000 && !DocumentWriter.branchFlag) {
                powerOfTen = 1000;
            }
            else if (i < 1000000 && !DocumentWriter.branchFlag) {
                powerOfTen = 100000;
            }
            else {
                // Scaled magnitudes from 100,000,000 (values of one million and up) go to the
                // catch below, which prints the message and stops writing.
                if (i >= 100000000 || DocumentWriter.branchFlag) {
                    throw new Exception(PdfByteBuffer.messages[1]);
                }
                powerOfTen = 10000000;
            }
            n2 = 0;
            while (powerOfTen >= 100) {
                final int digit = i / powerOfTen;
                if (n2 != 0 || digit > 0) {
                    this.buffer[this.position++] = (byte)(digit + 48);
                    n2 = 1;
                }
                i -= digit * powerOfTen;
                powerOfTen /= 10;
            }
            if (i > 0) {
                this.buffer[this.position++] = 46;
                do {
                    final int digit2 = i / powerOfTen;
                    this.buffer[this.position++] = (byte)(digit2 + 48);
                    i -= digit2 * powerOfTen;
                    powerOfTen /= 10;
                    n2 = 1;
                } while (i > 0);
            }
            if (n2 == 0) {
                this.buffer[this.position++] = 48;
            }
        }
        catch (Exception e) {
            System.out.println(String.valueOf(new StringBuffer(String.valueOf(PdfByteBuffer.messages[2])).append(e.getMessage()).toString()));
        }
    }

    /**
     * Writes a decimal integer with a leading '-' for negatives and no leading zeros, and 0 gives
     * '0'. For 4096 the divisor starts at 1000, which yields '4', '0', '9', '6'.
     */
    public void writeInt(int n) {
        if (n < 0) {
            n = -n;
            this.buffer[this.position++] = 45;
        }
        int n2;
        if (n < 10 && !DocumentWriter.branchFlag) {
            n2 = 1;
        }
        else if (n < 100 && !DocumentWriter.branchFlag) {
            n2 = 10;
        }
        else if (n < 1000 && !DocumentWriter.branchFlag) {
            n2 = 100;
        }
        else if (n >= 10000 || DocumentWriter.branchFlag) {
            if (n < 1000000) {
                n2 = 100000;
                if (DocumentWriter.branchFlag) {
                    n2 = 1000000000;
                }
            }
            else {
                n2 = 1000000000;
            }
        }
        else {
            n2 = 1000;
        }
        int n3 = 0;
        do {
            final byte b = (byte)(n / n2);
            if (n3 != 0 || b > 0) {
                this.buffer[this.position++] = (byte)(b + 48);
                n3 = 1;
            }
            n -= b * n2;
            n2 /= 10;
        } while (n2 >= 1);
        if (n3 == 0) {
            this.buffer[this.position++] = 48;
        }
    }
    
    PdfByteBuffer getNext() {
        return this.next;
    }
    
    public void writeSpace() {
        this.buffer[this.position++] = 32;
    }
    
    public void writeNewline() {
        this.buffer[this.position++] = 10;
    }
    
    public void writeOpenParen() {
        this.buffer[this.position++] = 40;
    }

    public void writeCloseParen() {
        this.buffer[this.position++] = 41;
    }
}
