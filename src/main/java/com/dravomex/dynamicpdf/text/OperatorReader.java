/*
 * Keeps the operands and operator of one decoded entry: callers write into the array getOperands
 * returns, then set the count and operator, and clear it before the next entry.
 */
package com.dravomex.dynamicpdf.text;

/**
 * The operand stack and operator of a CFF DICT or charstring entry being decoded.
 */
class OperatorReader
{
    private final int[] operands = new int[48];
    private int stackSize;
    private int operator = -1;

    OperatorReader()
    {
    }

    void clear()
    {
        stackSize = 0;
        operator = -1;
    }

    int[] getOperands()
    {
        return operands;
    }

    int getStackSize()
    {
        return stackSize;
    }

    void setStackSize(byte size)
    {
        // Reads the byte as unsigned, so the count runs from 0 to 255.
        stackSize = size & 0xFF;
    }

    int getOperator()
    {
        return operator;
    }

    void setOperator(int operator)
    {
        this.operator = operator;
    }
}
