/*
 * Collects coordinate ranges through addSegment and picks a position near a desired split point
 * from them. Each addSegment call shifts its values by the current offset, sets splitInside when
 * the desired point falls strictly inside the span, stores the range and updates the running
 * extremes minStart, maxStart, maxEnd and maxSplitStart. resolveSplit then compares the desired
 * point with the farthest end among ranges that start within tolerance of the lowest start. It
 * returns the desired point, one of those values, 0 or Float.MAX_VALUE. setOffset affects only
 * segments added after it.
 */
package com.dravomex.dynamicpdf.pageelements;

public class SplitPointResolver {

	public SplitPointResolver(float splitPoint) {
		this.splitPoint = splitPoint;
	}

	private float findNearestEnd() {
		// Example: ranges (0,12), (1.5,8) and (5,20) give a threshold of 2, so only the first two
		// count and the result is 12; with no match it stays Float.MIN_VALUE.
		final float n = this.minStart + tolerance;
		float n2 = Float.MIN_VALUE;
		int x = 0;
		if (TaggablePageElement.controlFlag != 0 || x < this.rangeCount) {
			do {
				if (this.ranges[x].start <= n && this.ranges[x].end > n2) {
					n2 = this.ranges[x].end;
				}
			} while (++x < this.rangeCount);
		}
		return n2;
	}

	private void recordSplitStart(float n) {
		if (n > this.maxSplitStart) {
			this.maxSplitStart = n;
		}
	}

	private void addRange(float n, float n2) {
		if (n < this.minStart) {
			this.minStart = n;
		}
		// Doubles capacity when full, starting from 8 slots.
		if (this.rangeCount == this.ranges.length) {
			final FloatRange[] ranges2 = new FloatRange[this.rangeCount * 2];
			System.arraycopy(this.ranges, 0, ranges2, 0, this.ranges.length);
			this.ranges = ranges2;
		}
		this.ranges[this.rangeCount++] = new FloatRange(this, n, n2);
	}

	private void recordEnd(float n, float n2) {
		final boolean b = TaggablePageElement.controlFlag != 0;
		update: {
			// Starting from maxStart 8 and maxEnd 10: (5,15) gives maxStart 10 and maxEnd 15,
			// (20,30) gives 20 and 30, and (9,9.5) only raises maxStart to 9.
			if (n2 > this.maxEnd) {
				if (n > this.maxEnd) {
					this.maxStart = n;
					this.maxEnd = n2;
					if (!b) {
						break update;
					}
				}
				this.maxStart = this.maxEnd;
				this.maxEnd = n2;
				if (!b) {
					break update;
				}
			}
			if (n > this.maxStart) {
				this.maxStart = n;
			}
		}
	}

	public float resolveSplit(boolean b) {
		float n;
		if (this.rangeCount != 0) {
			final float nearestEnd = this.findNearestEnd();
			if (this.splitInside) {
				// With the point inside a segment and the latest candidate below nearestEnd, b
				// chooses between nearestEnd, maxStart, 0 and Float.MAX_VALUE; otherwise the
				// smaller of maxSplitStart and maxStart is returned.
				if (this.maxSplitStart < nearestEnd) {
					if (b) {
						if (this.maxStart >= nearestEnd) {
							if (this.splitPoint <= nearestEnd) {
								n = nearestEnd;
							} else if (this.maxStart <= this.splitPoint) {
								n = this.maxStart;
							} else {
								n = 0.0f;
							}
						} else {
							n = Float.MAX_VALUE;
						}
					} else {
						n = 0.0f;
					}
				} else if (this.maxSplitStart > this.maxStart) {
					n = this.maxStart;
				} else {
					n = this.maxSplitStart;
				}
			} else if (this.splitPoint < nearestEnd) {
				if (b) {
					n = nearestEnd;
				} else {
					n = 0.0f;
				}
			} else if (this.splitPoint < this.maxStart) {
				n = this.splitPoint;
			} else {
				n = this.maxStart;
			}
		} else {
			n = this.splitPoint;
		}
		return n;
	}

	public void addSegment(float n, float n2) {
		if (this.offset != 0.0f) {
			n += this.offset;
			n2 += this.offset;
		}
		if (this.splitPoint > n && this.splitPoint < n2) {
			this.splitInside = true;
		}
		this.addRange(n, n2);
		// A segment ending before the point offers its end as a split candidate; one that starts
		// before it but ends later offers its start.
		if (n2 < this.splitPoint) {
			this.recordSplitStart(n2);
			if (TaggablePageElement.controlFlag == 0) {
				this.recordEnd(n, n2);
				return;
			}
		}
		if (n < this.splitPoint) {
			this.recordSplitStart(n);
		}
		this.recordEnd(n, n2);
	}

	public void addSegment(float n, float n2, float n3, float n4) {
		if (this.offset != 0.0f) {
			n += this.offset;
			n2 += this.offset;
			n3 += this.offset;
			n4 += this.offset;
		}
		// n..n2 is stored as the range, n3..n4 updates the end tracking, and n..n4 is the span
		// tested against the point.
		if (this.splitPoint > n && this.splitPoint < n4) {
			this.splitInside = true;
		}
		this.addRange(n, n2);
		this.recordEnd(n3, n4);
	}

	public void addSegment(float n, float n2, float n3, float n4, float n5) {
		if (this.offset != 0.0f) {
			n += this.offset;
			n2 += this.offset;
			n3 += this.offset;
			n4 += this.offset;
			n5 += this.offset;
		}
		if (this.splitPoint > n && this.splitPoint < n5) {
			this.splitInside = true;
		}
		this.addRange(n, n2);
		// This form also offers n3 as a split candidate when it lies before the point.
		if (n3 < this.splitPoint) {
			this.recordSplitStart(n3);
		}
		this.recordEnd(n4, n5);
	}

	public float getDesiredSplitPoint() {
		return this.splitPoint + this.offset;
	}

	public float getOffset() {
		return this.offset;
	}

	public void setOffset(float offset) {
		this.offset = offset;
	}

	private float offset = 0.0f;

	private FloatRange[] ranges = new FloatRange[8];

	private int rangeCount = 0;

	private float minStart = Float.MAX_VALUE;

	private float maxStart = 0.0f;

	private float maxEnd = 0.0f;

	private float maxSplitStart = 0.0f;

	private float splitPoint;

	private boolean splitInside = false;

	/**
	 * Slack added to minStart when deciding which ranges count as starting at the lowest start.
	 */
	private static float tolerance;

	static {
		tolerance = 2.0f;
	}
}
