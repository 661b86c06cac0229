package com.quadevo.xmpp.xmpp.util;

import java.util.Random;

public class PackactIdGenerator {
	
	private Random random;
    private char[] numbersAndLetters;
    private long msgNum;  // 保证生成的packactId的唯一性，每次增加1
    
    public static PackactIdGenerator mInstance = null;
    
    
    public static PackactIdGenerator getPackactIdGenerator(){
    	if(mInstance == null){
    		mInstance = new PackactIdGenerator();
    	}
    	return mInstance;
    }

    
    public PackactIdGenerator() {
            // The generator is seeded with the current time, so the random parts change from run
            // to run.
            random = new Random(System.currentTimeMillis());
            numbersAndLetters = ("0123456789abcdefghijklmnopqrstuvwxyz" + "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ").toCharArray();
    }
    
    
    
    /**
     * The random part is followed by the counter, so ids from one instance differ even when the
     * random part repeats. With length 3 the first ids are "xY7"+"0", then "…"+"1". If length is
     * below 1, the random part is null and the id becomes "null" plus the counter.
     */
    public String getPackactId(int length){
    	
    	return randomString(length) + (msgNum++);
    }
    
    
    /**
     * Returns a random String of numbers and letters of length <tt>length<tt>
     * @param length the length of random String to return.
     * @return a random String of numbers and letters of length <tt>length<tt>
     */
	private String randomString(int length) {
		if (length < 1) {
			return null;
		}
		char[] randBuffer = new char[length];
		for (int i = 0; i < randBuffer.length; i++) {
			randBuffer[i] = numbersAndLetters[random.nextInt(numbersAndLetters.length)];
		}
		return new String(randBuffer);
	}
}
