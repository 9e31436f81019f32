/*
 * Turns a byte array into PDF417 codewords, either in one fixed compaction mode or by splitting
 * the input into numeric, text and byte segments. encode works without size limits.
 * encodeWithDimensions first stores a column and row count, which the compactors and the
 * row-limited segmenter read back through this object's getters. In automatic mode each segment is
 * queued as a latch or shift codeword followed by the compactor's output, and the queue is
 * flattened into one trimmed int array at the end. The package-private setters and getters expose
 * data, columns, rows and rowsRemaining to the compactors built around this object.
 */
package com.dravomex.dynamicpdf.pageelements.barcoding;

import java.util.ArrayList;

/**
 * Turns the source bytes into a PDF417 codeword sequence, using the mode from Compaction: 0 byte,
 * 1 text, 2 numeric, 3 automatic segmentation. Each compactor is constructed with this
 * encoder.
 */
class Pdf417CodewordEncoder
{
	/**
	 * Source bytes as given to the constructor. Compactors read them through getData, and the
	 * automatic segmenters copy them into an unsigned int buffer instead of changing them.
	 */
	private byte data[];
	/**
	 * Supplies the mode number that encode and encodeWithDimensions switch on; a value outside 0
	 * to 3 leaves both methods returning null.
	 */
	private Compaction compaction;
	/**
	 * Row budget stored by encodeWithDimensions; encodeAutoWithRows copies it into rowsRemaining
	 * before segmenting.
	 */
	private int rows;
	/**
	 * Set by encodeWithDimensions, then used by encodeAutoWithRows both as the index where
	 * scanning starts and as the number of input positions each segment advances. setColumns
	 * overwrites it with the position reached when that loop stops on a break.
	 */
	private int columns;
    /**
     * Compactor for digit runs, created anew by each encoding method that needs it.
     */
    private NumericCompactor numericCompaction;
    /**
     * Compactor for byte segments, created anew by each encoding method that needs it.
     */
    private ByteCompaction byteCompaction;
    /**
     * Compactor for printable segments, created anew by each encoding method that needs it.
     */
    private TextCompaction textCompaction;
    /**
     * Byte count consulted only by the byte-mode branch of encodeWithDimensions to pick its first
     * codeword. It is written only through setDataLength and stays 0 otherwise, which selects the
     * multiple-of-six latch.
     */
    private int dataLength;
    /**
     * Countdown used by encodeAutoWithRows: it starts at rows and drops by one for each latch or
     * shift queued, and the segment loop stops once it reaches 0.
     */
    private int rowsRemaining;

    /**
     * Keeps a reference to the source array and the compaction setting; no encoding happens until
     * encode or encodeWithDimensions is called.
     */
    Pdf417CodewordEncoder( byte[] source, Compaction psCompaction ) 
    {
        super(  );
        data = source;
        compaction = psCompaction;
    } 

    /**
     * Returns a copy of source in an array twice as long, with the extra half zero-filled; a
     * zero-length source yields another zero-length array.
     */
    private byte[] growBytes( byte[] source ) 
    {
        byte[] newSource = new byte[source.length * 2];
        System.arraycopy( source, 0, newSource, 0, source.length );

        return newSource;
    } 

    /**
     * Doubles the capacity of a codeword buffer while keeping its contents. The Math.max floor
     * lets an empty buffer grow to length 1, which the flattening loops need when the input is
     * empty but the leading text latch still has to be stored.
     */
    private int[] growInts( int[] source ) 
    {
        int[] newSource = new int[Math.max( 1, source.length * 2 )];
        System.arraycopy( source, 0, newSource, 0, source.length );

        return newSource;
    } 

    /**
     * Splits the whole input into segments with no row limit. At each position it tries, in order,
     * a digit run of at least 13, then a printable run of at least 5, then falls back to bytes up
     * to where such a run begins; each segment gets its latch or shift ahead of the compactor
     * output. For example "ABCDEF" followed by 13 digits becomes text latch, text latch, the six
     * letters' codewords, numeric latch, the digits' codewords.
     */
    private int[] encodeAuto(  ) 
    {
        // Working buffer sized to the input; the flattening loop below grows it by doubling when
        // latches and compactor output exceed that size.
        int[] codewords = new int[data.length];
        int[] dataBuffer = new int[data.length];

        numericCompaction = new NumericCompactor( this );
        textCompaction = new TextCompaction( this );
        byteCompaction = new ByteCompaction( this );

        // Converts each signed byte to 0..255 so the range checks below compare unsigned values;
        // for example byte -1 becomes 255.
        for(int i = 0;i < data.length ;i++)
        {
			if( data[i] < 0 )
            {
				dataBuffer[i] = data[i] + 256;
            } 
            else
            {
                dataBuffer[i] = data[i];
            } 
				
        }
        // Holds a mix of single Integer latch or shift codewords and int[] compactor results, in
        // output order, until the flattening loop below.
        ArrayList codewordsList = new ArrayList(  );
        // Every automatic encoding begins with a text latch, even when the first segment turns out
        // numeric or binary.
        codewordsList.add( new Integer( 
            Codewords.textCompactionLatch(  ) ) );

        int currentPos = 0;
        int textStart = 0;
        int textLength = 0;
        int numericLength = 0;
        int numericStart = 0;
        int binaryLength = 0;
        int binaryStart = 0;

        for(;currentPos < dataBuffer.length;)
        {
            // textStart keeps the segment's starting point, since the digit scan below moves
            // currentPos forward.
            textStart = currentPos;
            numericLength = 0;

            // Counts consecutive digits from currentPos; currentPos ends on the first non-digit,
            // which is already the end of the numeric segment if the run is long enough.
            for(numericStart = currentPos;currentPos < 
                dataBuffer.length;++currentPos)
			{
				if( dataBuffer[currentPos] >= (byte)'0' 
					&& dataBuffer[currentPos] <= (byte)'9' )
                {
                    ++numericLength;
                } 
                else
                {
                    break;
                } 
            }

            // Thirteen is the shortest digit run given its own numeric segment; shorter runs are
            // rescanned as text or bytes from textStart.
            if( numericLength >= 13 )
            {
                codewordsList.add( new Integer( 
                    Codewords.numericCompactionLatch(  ) ) );

                byte[] streamArray = new byte[numericLength];
                for(int i1 = 0;i1 < streamArray.length ;++i1)
                {
                    // currentPos - numericLength is the first digit of the run, so the copy takes
                    // exactly the digits just counted.
                    streamArray[i1]     = ( byte ) dataBuffer[currentPos - 
                        numericLength + i1];
                }

                codewordsList.add( numericCompaction.compactNumeric( 
                    streamArray ) );
                // currentPos already sits after the digits, so the next iteration starts right
                // there.
                continue;
            } 

            if( numericLength < 13 )
            {
                textLength = 0;
                numericLength = 0;

                // Rescans from textStart over printable ASCII from space to tilde plus tab, LF and
                // CR, digits included; the loop stops at the first other byte.
                for(currentPos = textStart;
currentPos < dataBuffer.length && 
((dataBuffer[currentPos] >= (byte)' ' && 
dataBuffer[currentPos] <= (byte)'~') || 
dataBuffer[currentPos] == (byte)'\t' || 
dataBuffer[currentPos] == '\n' || 
dataBuffer[currentPos] == '\r');++currentPos)
				{
                    ++textLength;

					if( dataBuffer[currentPos] >= (byte)'0' && 
                        dataBuffer[currentPos] <= (byte)'9' )
                    {
                        ++numericLength;
                    } 
                    else
                    {
                        numericLength = 0;
                    } 

                    // a run of 13 digits ends the text segment where the run starts
                    if( numericLength >= 13 )
                    {
                        // Worked case: 2 letters then 13 digits give textLength 15 - 13 = 2, too
                        // short for text, so the letters go to the byte scan.
                        textLength -= numericLength;

                        numericLength = 0;

                        break;
                    } 
                }
            } 

            // Five printable bytes is the minimum for a text segment; shorter runs are merged into
            // a byte segment.
            if( textLength >= 5 )
            {
                codewordsList.add( new Integer( 
                    Codewords.textCompactionLatch(  ) ) );

                byte[] streamArray = new byte[textLength];
                for(int i1 = 0;i1 < streamArray.length ;++i1)
                {
                    streamArray[i1]     = ( byte ) dataBuffer[textStart + i1];
                }
                // encodeValidated receives only the copied run, not the whole input.
                int[] encodedData = textCompaction.encodeValidated( streamArray );

                codewordsList.add( encodedData );
                // Resume right after the text, which is where a following 13-digit run starts when
                // one ended the scan.
                currentPos = textStart + textLength;
                continue;
            } 

            // The byte scan restarts at textStart and stops just before the first run of 5
            // non-digit printable bytes or 13 digits.
            if( textLength < 5 )
            {
                binaryLength = 0;
                numericLength = 0;
                textLength = 0;
                binaryStart = textStart;

                for(currentPos = binaryStart;currentPos < 
                    dataBuffer.length;++currentPos)
                {
					// dataBuffer only holds 0..255, so every scanned byte is counted toward
					// binaryLength.
					if( dataBuffer[currentPos] 
                            >= 0 && dataBuffer[currentPos] <= 255 )
                    {
                        ++binaryLength;

						// A digit extends the digit run and breaks the text run, a non-digit
						// printable byte does the reverse, and any other byte breaks only the text
						// run.
						if( (dataBuffer[currentPos] >= (byte)' ' && 
                            dataBuffer[currentPos] <= (byte)'~') ||
                            dataBuffer[currentPos] == '\t' ||
                            dataBuffer[currentPos] == '\n' ||
                            dataBuffer[currentPos] == '\r')
                        {
						   if( dataBuffer[currentPos] >= (byte)'0' && 
                               dataBuffer[currentPos] <= (byte)'9' )
                            {
                                ++numericLength;
                                textLength = 0;
                            } 
                            else
                            {
                                ++textLength;
                                numericLength = 0;
                            } 
                        } 
                        else
                        {
                            textLength = 0;
                        } 
                    } 

                    // Trimming the run keeps it out of the byte segment; e.g. 3 control bytes then
                    // 5 letters give binaryLength 8 - 5 = 3, and the letters start the next
                    // iteration.
                    if( textLength >= 5 )
                    {
                        binaryLength -= textLength;

                        textLength = 0;
                        numericLength = 0;

                        break;
                    }
                    else if( numericLength >= 13 )
					{
                        binaryLength -= numericLength;
                        numericLength = 0;
                        textLength = 0;
    
                        break;

                    } 
                }
            } 
            // A single byte is preceded by the byte shift rather than a latch.
            if( binaryLength == 1 )
            {
                codewordsList.add( new Integer( 
                    Codewords.byteShift(  ) ) );

                byte[] streamArray = new byte[1];
                for(int i1 = 0;i1 < streamArray.length ;++i1)
                {
                    streamArray[i1]     = ( byte ) dataBuffer[binaryStart + i1];
                }
                int[] encodedData = byteCompaction.encodeBytes( streamArray );

                codewordsList.add( encodedData );
                // Advance past the byte so the next iteration restarts classification there.
                currentPos = binaryStart + binaryLength;
            } 
            else if( binaryLength > 1 )
            {
                byte[] streamArray = new byte[binaryLength];
                for(int i1 = 0,binaryCount = binaryStart;binaryCount < 
                    binaryStart + binaryLength;)
                {
                    streamArray[i1]     = ( byte ) dataBuffer[binaryCount];
                    i1++;
                    binaryCount++;
                }

                // The latch depends on whether the segment length is a multiple of 6; e.g. 12
                // bytes take the multiple-of-six latch and 7 bytes the ordinary one.
                if( streamArray.length % 6 == 0 )
                {
                    codewordsList.add( new Integer( 
                        Codewords.byteCompactionLatchMultipleOfSix(  ) ) );
                } 

				if( streamArray.length % 6 != 0 )
                {
                    codewordsList.add( new Integer( 
                        Codewords.byteCompactionLatch(  ) ) );
                } 
				
                int[] encodedData = byteCompaction.encodeBytes( streamArray );

                codewordsList.add( encodedData );
                currentPos = binaryStart + binaryLength;
            } 
        } 
        // Flattens the queue: each Integer becomes one codeword and each int[] is copied element
        // by element, doubling the buffer whenever currentIndex reaches its length.
        int[] encodedData = null;
        int index = 0;
        int currentIndex = 0;
        for(int listIndex = 0;listIndex < codewordsList.size(  );listIndex++)
        {
            Object end = codewordsList.get( listIndex );
            if( end instanceof Integer )
            {
                if( currentIndex < codewords.length )
                {
                    codewords[currentIndex] = ( ( ( Integer ) end ) ).intValue(  );
                    currentIndex++;
                } 
                else
                {
                    codewords = growInts( codewords );

                    codewords[currentIndex] = ( ( ( Integer ) end ) ).intValue(  );
                    currentIndex++;
                } 
            } 

            if( end instanceof int[] )
            {
                encodedData = ( int[] ) end;
                for(index = 0;index < encodedData.length;)
                {
                    if( currentIndex < codewords.length )
                    {
						codewords[currentIndex] = encodedData[index];
						currentIndex++;
                        index++;
                    } 
                    else
                    {
                        codewords = growInts( codewords );

						codewords[currentIndex] = encodedData[index];
						currentIndex++;
                        index++;
                    } 
                }
            } 
        }
        // Trims to the codewords actually written, so the caller never sees unused slots of the
        // grown buffer.
        encodedData = new int[currentIndex];
        System.arraycopy( codewords, 0, encodedData, 0, currentIndex );
        return encodedData;
    } 

    /**
     * Segments the input like encodeAuto but under the budget in rows: the leading text latch and
     * every later latch or shift take one from rowsRemaining, and the count left is passed to the
     * limited compactor calls. Scanning starts at index columns, and after each segment currentPos
     * moves to the segment start plus columns rather than past the segment. When the budget hits 0
     * or the input end is reached exactly, the position reached is stored through setColumns
     * before leaving the loop.
     */
    private int[] encodeAutoWithRows(  ) 
    {
        int[] codewords = new int[data.length];
        int[] dataBuffer = new int[data.length];

        numericCompaction = new NumericCompactor( this );
        textCompaction = new TextCompaction( this );
        byteCompaction = new ByteCompaction( this );

		// Resets the countdown from rows on every call, so a value left by an earlier call or set
		// through setRowsRemaining does not carry into this one.
		rowsRemaining = rows;
        int currentPos = this.columns;
        for(int i = 0;i < data.length ;i++)
        {
			if( data[i] < 0 )
            {
				dataBuffer[i] = data[i] + 256;
            } 
            else
            {
                dataBuffer[i] = data[i];
            } 
				
        }
        ArrayList codewordsList = new ArrayList(  );
        codewordsList.add( new Integer( 
            Codewords.textCompactionLatch(  ) ) );
        // The opening text latch already uses one row of the budget.
        rowsRemaining--;

        {
            int textLength = 0;

            // the digit count is carried into the next segment unless a numeric segment was written
            int numericLength = 0;

            int numericStart = 0;

            int textStart = 0;

            int binaryLength;
            int binaryStart = ( binaryLength = 0 );

			// Stops on input end or when no rows remain; a segment that lands exactly on the input
			// end or exhausts the budget also breaks out, after calling setColumns.
			for(;currentPos < dataBuffer.length && rowsRemaining > 0;)
            {
                // numericStart marks the segment start; all three segment kinds below copy from
                // it.
                for(numericStart = currentPos;currentPos < 
                    dataBuffer.length;++currentPos)
				{
					if( dataBuffer[currentPos] >= (byte)'0' 
						&& dataBuffer[currentPos] <= (byte)'9' )
                    {
                        numericLength++;
                    } 
                    else
                    {
                        break;
                    } 
                }

                // The latch is queued before rowsRemaining drops, so the compactor receives the
                // count left after its own latch.
                if( numericLength >= 13 )
                {
                    codewordsList.add( new Integer( 
                        Codewords.numericCompactionLatch(  ) ) );
                    rowsRemaining--;
                    byte[] streamArray = new byte[numericLength];
                    for(int i1 = 0;i1 < streamArray.length ;)
                    {
                        streamArray[i1]     = ( byte ) dataBuffer[numericStart + i1];
                        i1++;
                    }

                    codewordsList.add( numericCompaction.compactNumericLimited( 
                        streamArray, rowsRemaining ) );

                    // Both branches move currentPos to numericStart + columns, so the advance
                    // depends on columns, not on the digit count; e.g. with columns 20 and a
                    // 15-digit run starting at 4, scanning resumes at 24.
                    if( numericLength == columns )
                    {
                        currentPos = numericStart + columns;

                    } 
                    else
                    {
                        currentPos = numericStart + columns;
                    } 

                    // Clears the count so the next digit scan starts from zero.
                    numericLength = 0;

                    // setColumns records the reached position before leaving, so getColumns then
                    // reports where encoding stopped.
                    if( rowsRemaining == 0 )
                    {
                        setColumns( currentPos );

                        break;
                    }
                    // An exact hit of the input end is recorded too; the loop condition alone
                    // would exit without storing it.
                    if( currentPos == dataBuffer.length )
                    {
                        setColumns( currentPos );

                        break;
                    } 
                    continue;
                }

                if( numericLength < 13 )
                {
                    textLength = 0;
                    numericLength = 0;
                    // Same printable-run scan as in encodeAuto, starting at numericStart.
                    for(currentPos = numericStart;
                        currentPos < dataBuffer.length && 
((dataBuffer[currentPos] >= (byte)' ' && dataBuffer[currentPos] <= (byte)'~')
|| dataBuffer[currentPos] == '\t' || dataBuffer[currentPos] == '\n' || 
dataBuffer[currentPos] == '\r');++currentPos)
					{
                        textLength++;

    					if( dataBuffer[currentPos] >= (byte)'0' && 
                            dataBuffer[currentPos] <= (byte)'9' )
                        {
                            numericLength++;
                        } 
                        else
                        {
                            numericLength = 0;
                        } 
                        if( numericLength >= 13 )
                        {
                            textLength -= numericLength;

                            numericLength = 0;

                            break;
                        }
                    }
                } 
    			// Text and byte segments start where the unsuccessful digit scan started.
    			textStart = numericStart;
                if( textLength >= 5 )
                {
                    codewordsList.add( new Integer( 
                        Codewords.textCompactionLatch(  ) ) );
                    rowsRemaining--;
                    byte[] streamArray = new byte[textLength];
                    for(int i1 = 0,binaryCount = textStart;binaryCount < textStart + 
                            textLength;)
                    {
                        streamArray[i1]     = ( byte ) dataBuffer[binaryCount];
                        i1++;
                        binaryCount++;
                    }

                    // encodeWithLength receives the row count left after this segment's latch.
                    codewordsList.add( textCompaction.encodeWithLength( streamArray, 
                        rowsRemaining ) );

                    // As with numeric segments, currentPos advances by columns whatever the text
                    // length.
                    if( columns == textLength )
                    {
                        currentPos = textStart + columns;

                    } 
                    else
                    {
                        currentPos = textStart + columns;
                    } 

                    if( rowsRemaining == 0 )
                    {
                        setColumns( currentPos );

                        break;
                    }

                    if( currentPos == dataBuffer.length )
                    {
                        setColumns( currentPos );

                        break;
                    } 
                    continue;
                } 

                if( textLength < 5 )
                {
                    binaryLength = 0;
                    numericLength = 0;
                    textLength = 0;
                    // The byte scan uses the same stop rules as in encodeAuto, starting at
                    // textStart.
                    binaryStart = textStart;

                    for(currentPos = binaryStart;
                        currentPos < dataBuffer.length;++currentPos)
                    {
    					if( dataBuffer[currentPos] >= 0 && 
                            dataBuffer[currentPos] <= 255 )
                        {
                            binaryLength++;

    						if( (dataBuffer[currentPos] >= (byte)' ' && 
                                dataBuffer[currentPos] <= (byte)'~') ||
                                dataBuffer[currentPos] == '\t' ||
                                dataBuffer[currentPos] == '\n' ||
                                dataBuffer[currentPos] == '\r')
                            {
    						   if( dataBuffer[currentPos] >= (byte)'0' && 
                                   dataBuffer[currentPos] <= (byte)'9' )
                                {
                                    numericLength++;
                                    textLength = 0;
                                } 
                                else
                                {
                                    textLength++;
                                    numericLength = 0;
                                } 
                            } 
                            else
                            {
                                textLength = 0;
                            } 
                        } 

                        if( textLength >= 5 )
                        {
                            binaryLength -= textLength;

                            numericLength = 0;
                            textLength = 0;

                            break;
                        }
                        if( numericLength >= 13 )
                        {
                            binaryLength -= numericLength;

                            numericLength = 0;
                            textLength = 0;

                            break;
                        } 
                    }
                } 

                // A single byte takes the shift and one row. No continue follows, so control
                // reaches the binaryLength > 1 check, which is false, and the loop repeats.
                if( binaryLength == 1 )
                {
                    codewordsList.add( new Integer( 
                        Codewords.byteShift(  ) ) );
                    rowsRemaining--;
                    byte[] streamArray = new byte[1];
                    for(int i1 = 0,binaryCount = binaryStart;i1 < 
                            streamArray.length;)
                    {
                        streamArray[i1]     = ( byte ) dataBuffer[binaryCount];
                        i1++;
                        binaryCount++;
                    }

                    codewordsList.add( byteCompaction.encodeBytesLimited( streamArray, 
                        rowsRemaining ) );

                    if( columns == binaryLength )
                    {
                        currentPos = binaryStart + columns;

                    } 
                    else
                    {
                        currentPos = binaryStart + columns;
                    } 
                    if( rowsRemaining == 0 )
                    {
                        setColumns( currentPos );

                        break;
                    }
                    if( currentPos == dataBuffer.length )
                    {
                        setColumns( currentPos );

                        break;
                    } 
                } 

                if( binaryLength > 1 )
                {
                    byte[] streamArray = new byte[binaryLength];
                    for(int i1 = 0,binaryCount = binaryStart;binaryCount < 
                        binaryStart + binaryLength;)
                    {
                        streamArray[i1]     = ( byte ) dataBuffer[binaryCount];
                        i1++;
                        binaryCount++;
                    }
                    // rowsRemaining drops before encoding so the byte compactor sees the count
                    // left after the latch, even though the latch is queued only afterwards.
                    rowsRemaining--;
                    int[] byteCodewords = byteCompaction.encodeBytesLimited( streamArray, 
                        rowsRemaining );

                    // When the run length equals columns, the latch follows the run length and
                    // currentPos moves past the run. Otherwise currentPos moves by columns and the
                    // latch follows columns modulo 6; e.g. columns 18 selects the multiple-of-six
                    // latch even for a 7-byte run.
                    if( columns == binaryLength )
                    {
    					if( streamArray.length % 6 == 0 )
                        {
                            codewordsList.add( new Integer( 
                                Codewords.byteCompactionLatchMultipleOfSix(  ) ) );
                        } 

    					if( streamArray.length % 6 != 0 )
                        {
                            codewordsList.add( new Integer( 
                                Codewords.byteCompactionLatch(  ) ) );
                        } 

                        currentPos = binaryStart + binaryLength;

                    } 
                    else
                    {
                        currentPos = binaryStart + columns;

    					if( columns % 6 == 0 )
                        {
                            codewordsList.add( new Integer( 
                                Codewords.byteCompactionLatchMultipleOfSix(  ) ) );
                        } 

    					if( columns % 6 != 0 )
                        {
                            codewordsList.add( new Integer( 
                                Codewords.byteCompactionLatch(  ) ) );
                        } 
                    } 

                    // Adding the codewords after the latch keeps the latch first in the output,
                    // although it was chosen after encoding.
                    codewordsList.add( byteCodewords );

                    if( rowsRemaining == 0 )
                    {
                        setColumns( currentPos );

                        break;
                    }
                    if( currentPos == dataBuffer.length )
                    {
                        setColumns( currentPos );

                        break;
                    } 
                }
            } 
        }
        // Same flattening and trimming as in encodeAuto.
        int[] encodedData = null;
        int index = 0;
        int currentIndex = 0;
        for(int listIndex = 0;listIndex < codewordsList.size(  );listIndex++)
        {
            Object end = codewordsList.get( listIndex );
            if( end instanceof Integer )
            {
                if( currentIndex < codewords.length )
                {
                    codewords[currentIndex] = ( ( ( Integer ) end ) ).intValue(  );
                    currentIndex++;
                } 
                else
                {
                    codewords = growInts( codewords );
                    codewords[currentIndex] = ( ( ( Integer ) end ) ).intValue(  );
                    currentIndex++;
                } 
            } 
            if( end instanceof int[] )
            {
                encodedData = ( int[] ) end;
                for(index = 0;index < encodedData.length;)
                {
                    if( currentIndex < codewords.length )
                    {
						codewords[currentIndex] = encodedData[index];
						currentIndex++;
                        index++;
                    } 
                    else
                    {
                        codewords = growInts( codewords );
						codewords[currentIndex] = encodedData[index];
						currentIndex++;
                        index++;
                    } 
                }
            } 
        }

        encodedData = new int[currentIndex];
        System.arraycopy( codewords, 0, encodedData, 0, currentIndex );
        return encodedData;
    } 

    /**
     * Overwrites the row countdown; encodeAutoWithRows resets it from rows at its start, so a
     * value set before that call is replaced.
     */
    void setRowsRemaining( int psRowsRemaining ) 
    {
        rowsRemaining = psRowsRemaining;
    } 

    /**
     * Encodes the whole source in the configured mode with no row or column limit. Byte and
     * numeric modes prepend their own first codeword to the compactor output, text mode returns
     * encodeValidated's result unchanged, and automatic mode delegates to encodeAuto; any other
     * mode value returns null.
     */
    int[] encode(  ) 
    {
        int[] bytes = null;

        int firstCodeword = 0;

        switch(compaction.getValue(  ))
		{
            case 0:
			{
				byteCompaction = new ByteCompaction( this );
				bytes = byteCompaction.encodeBytes( data );
				int firstword = 0;
				// latch depends on whether the byte count is a multiple of 6; a single byte uses a shift
				if( data.length % 6 == 0 )
				{
					firstword = Codewords.byteCompactionLatchMultipleOfSix(  );
				} 
				else if( data.length == 1 )
				{
					firstword = Codewords.byteShift(  );
				} 
				else
				{
					firstword = Codewords.byteCompactionLatch(  );
				} 

				// Builds a new array one longer with the chosen codeword first; e.g. a 7-byte
				// input starts with the ordinary byte latch, and an empty input, since 0 % 6 is 0,
				// with the multiple-of-six latch.
				int[] globalBuffer = new int[bytes.length + 1];
				globalBuffer[0]   = firstword;
				System.arraycopy( bytes, 0, globalBuffer, 1, 
					bytes.length );

				bytes = globalBuffer;
				break;
			}

			case 1:
				textCompaction = new TextCompaction( this );
                // No latch is prepended here; the result is whatever encodeValidated returns.
                bytes = textCompaction.encodeValidated( data );
                break;
            case 2:
			{
				firstCodeword = Codewords.numericCompactionLatch(  );
				numericCompaction = new NumericCompactor( this );
				// The numeric latch goes in slot 0 and the compacted digits follow from slot 1.
				int[] buffer = numericCompaction.compactNumeric( data );
				
				int[] globalBuffer = new int[buffer.length + 1];
				globalBuffer[0]   = firstCodeword;
				System.arraycopy( buffer, 0, globalBuffer, 1, 
					buffer.length );

				bytes = globalBuffer;
				break;
			}

			case 3:
				bytes = encodeAuto(  );
                break;
            } 

        return bytes;
    } 

    /**
     * Same mode switch as encode, but columns and rows are stored first so the compactors created
     * in each branch can read them through getColumns and getRows. Each non-automatic branch calls
     * a compactor method that takes no input array.
     */
    int[] encodeWithDimensions( int psColumns, int psRows ) 
    {
        int[] bytes = null;

        int firstCodeword = 0;
        columns = psColumns;
        rows = psRows;

        switch(compaction.getValue(  ))
		{
            case 0:
			{
				byteCompaction = new ByteCompaction( this );
				bytes = byteCompaction.encode(  );
				int firstword = 0;
				// The first codeword follows dataLength rather than data.length, so it depends on
				// setDataLength having been called; unset, dataLength is 0 and picks the
				// multiple-of-six latch.
				if( dataLength % 6 == 0 )
				{
					firstword = Codewords.byteCompactionLatchMultipleOfSix(  );
				} 
				else if( dataLength == 1 )
				{
					firstword = Codewords.byteShift(  );
				} 
				else
                {
                    firstword = Codewords.byteCompactionLatch(  );
                } 

				int[] globalBuffer = new int[bytes.length + 1];
				globalBuffer[0]   = firstword;
				System.arraycopy( bytes, 0, globalBuffer, 1, 
					bytes.length );

				bytes = globalBuffer;
				break;
			}

			case 1:
				textCompaction = new TextCompaction( this );

                bytes = textCompaction.encodeFromSource(  );
                break;
            case 2:
			{
				firstCodeword = Codewords.numericCompactionLatch(  );
				numericCompaction = new NumericCompactor( this );
				// compactFromContext takes no array argument; this branch only adds the numeric
				// latch in front of its result.
				int[] buffer = numericCompaction.compactFromContext(  );

				int[] globalBuffer = new int[buffer.length + 1];
				globalBuffer[0]   = firstCodeword;
				System.arraycopy( buffer, 0, globalBuffer, 1, 
					buffer.length );

				bytes = globalBuffer;
				break;
			}

			case 3:
				// Automatic mode uses the row-limited segmenter, which reads the columns and rows
				// just stored.
				bytes = encodeAutoWithRows(  );
                break;
            } 

        return bytes;
    } 

    /**
     * encodeAutoWithRows also calls this to store the input position where it stopped, so columns
     * then holds a position rather than the value passed to encodeWithDimensions.
     */
    void setColumns( int psColumns ) 
    {
        columns = psColumns;
    } 

    /**
     * Supplies the byte count that the byte-mode branch of encodeWithDimensions uses to choose
     * between the shift and the two latches.
     */
    void setDataLength( int psLength ) 
    {
        dataLength = psLength;
    } 

    /**
     * Reports the current countdown, which encodeAutoWithRows lowers by one per queued latch or
     * shift.
     */
    int getRowsRemaining(  ) 
    {
        return rowsRemaining;
    } 

    /**
     * Returns the array itself, not a copy, so changes made through it affect later encoding from
     * this object.
     */
    byte[] getData(  ) 
    {
        return data;
    } 

    /**
     * After encodeAutoWithRows stops on a break, this is the reached position, not the original
     * column count.
     */
    int getColumns(  ) 
    {
        return columns;
    } 

    /**
     * Value stored by the latest encodeWithDimensions call; 0 before any such call.
     */
    int getRows(  ) 
    {
        return rows;
    } 
}
