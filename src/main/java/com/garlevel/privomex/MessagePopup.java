package com.garlevel.privomex;

import javax.microedition.lcdui.Graphics;

import app.privomex.core.OverlayControl;
import gfx.TextFont;
import gfx.TextSplitter;
import menucallbacks.OptionListener;

public final class MessagePopup extends OverlayControl implements OptionListener
{
	private boolean sliding;
	private TextFont font;
	private String[] lines;
	private int textYPosition;
	private int startX;
	private int startY;
	private int textHeight;

	public MessagePopup(String title, Object leftLabel, Object rightLabel)
	{
		super(leftLabel, rightLabel);
		this.font = GameResources.speedFont;
		this.lines = new TextSplitter(this.font, title, GameResources.screenWidth - 10).split(title, GameResources.screenWidth - 10);
		this.textHeight = (this.lines.length * this.font.getHeight() + 20);
		this.textYPosition = ((GameResources.screenHeight - this.textHeight) >> 1);
		setListener(this);
	}

	protected final void onPress(int x, int y)
	{
	}

	protected final void startSlideIn()
	{
		this.startX = (-GameResources.screenWidth);
		this.startY = GameResources.screenWidth;
		this.sliding = true;
	}

	protected final void onRelease(int x, int y)
	{
	}

	protected final void paintContent(Graphics g)
	{
	  
		if( MainCanvas.getInstance().mainMenu.getOverlayMenu().hasNextLevel()){
			setRightVisible(true);
			
		}else{
			setRightVisible(false);
		}
		RoadStripes.drawStripes(g, this.startX, this.textYPosition, GameResources.screenWidth, this.textHeight);
		if (this.sliding)
		{
			this.startX += GameResources.screenWidth / 8;
			this.startY -= GameResources.screenWidth / 8;
			if (this.startX >= 0)
			{
				this.startX = 0;
				this.startY = 0;
				this.sliding = false;
			}
		}
		this.font.setStyle(0);
		this.font.drawLines(g, this.lines, this.startY, this.textYPosition, GameResources.screenWidth, this.textHeight, 65);
		
		
	}

	public final void onButtonClicked(int buttonId)
	{
		
		switch (buttonId)
		{
		case 0: 
			MainCanvas.getInstance().setState(13);
			break;

		case 1: 
			if (MainCanvas.getInstance().getState() == 8)
			{
				MainCanvas.getInstance().mainMenu.getOverlayMenu().advanceLevel();
			}
			MainCanvas.getInstance().mainMenu.resetRace();
			MainCanvas.getInstance().setState(10);
		}
		
	}

	public final void onButtonPressed(int buttonId)
	{
	}
	 public final void onButtonHeld(int buttonId)
     {}
     
}
