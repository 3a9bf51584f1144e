/*
 * Lets the user search events and keeps a history of terms, newest first, then opens
 * SearchResultActivity with the chosen term. On start the history is read as a serialized
 * ArrayList of Strings from external storage when it is mounted, otherwise from internal storage.
 * After each change it is written to internal storage and, when mounted, to external storage too.
 * HistoryAdapter shows the list, and a footer button empties it. Reads go through
 * openHistoryStream, which accepts only ArrayList and String classes from the stream.
 */
package com.hr.activity.local;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.hr.base.BaseActivity;
import com.hr.util.TextUtil;
import com.hr.util.Utils;
import com.jalmevex.zibo.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.io.ObjectOutputStream;
import java.io.OptionalDataException;
import java.io.StreamCorruptedException;
import java.util.ArrayList;

public class SearchActivity extends BaseActivity {

	private ImageView back;
	private TextView titleName;
	private HistoryAdapter historyAdapter;
	private ListView listView1;
	/**
	 * Shared by the adapter, the click handlers and the file methods; onCreate makes sure it is
	 * never null afterwards.
	 */
	private ArrayList<String> search_history;
	/**
	 * One file name serves both the app's private files directory and the external storage root.
	 */
	private static final String SEARCH_HISTORY="search_History.out";
	private EditText seachMessage;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);
		initTitle();
		// A read method returns null for a missing or unreadable file, and that null is replaced
		// by an empty list.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {  
			search_history = readExternalHistory();
			if (search_history == null) {
				search_history=new ArrayList<String>();
			}
		} else {  
			search_history = readInternalHistory();
			if (search_history== null) {
				search_history=new ArrayList<String>();
			}
        } 
		listView1=(ListView) findViewById(R.id.listView1);
		historyAdapter=new HistoryAdapter();
		listView1.setAdapter(historyAdapter);
		LinearLayout ll=new LinearLayout(this);
		ll.setGravity(Gravity.CENTER_HORIZONTAL);
		ll.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,AbsListView.LayoutParams.WRAP_CONTENT));
		Button button=new Button(this);
		button.setText("清除搜索记录");
		button.setTextColor(getResources().getColor(R.color.white));
		button.setBackgroundResource(R.drawable.btn_openlocation);
		LinearLayout.LayoutParams ps=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		ps.topMargin=50;
		ll.addView(button, ps);
		listView1.addFooterView(ll);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (search_history != null) {
					// Removing the list's own contents empties it. The adapter is then refreshed
					// and the empty list is saved, so the files become empty too.
					search_history.removeAll( search_history);
					historyAdapter.notifyDataSetChanged();
					fileSave(search_history);
				}
			}
		});
		
		seachMessage=(EditText) findViewById(R.id.seach_message);
		
		findViewById(R.id.btn_search).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				
				String trim = seachMessage.getText().toString().trim();
				// When TextUtil.stringIsNull rejects the trimmed text, a toast is shown and the
				// history is not changed.
				if(!TextUtil.stringIsNull(trim)){
					// Earlier copies of the term are removed before it is put first, so it moves
					// to the top. For example, [b, a, c] searched with "a": a is removed at index
					// 1, leaving [b, c], and then [a, b, c] is the result.
					for (int i = 0; i < search_history.size(); i++) {
						if (trim.equals(search_history.get(i)))
							search_history.remove(i);
					}
					search_history.add(0, trim);
					historyAdapter.notifyDataSetChanged();
					fileSave(search_history);
					
					Intent intent=new Intent(SearchActivity.this, SearchResultActivity.class);
					intent.putExtra(SearchResultActivity.SEARCHSTR, trim);
					startActivity(intent);
				}else{
					Utils.ShowToast(SearchActivity.this, "搜索内容不能为空!");
				}
			}
		});
		
		listView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// the footer row (clear button) is not a history entry
				if (arg2 >= search_history.size()) {
					return;
				}
				// Puts the chosen term in the box with the cursor at its end and searches it,
				// without reordering the history.
				seachMessage.setText(search_history.get(arg2));
				seachMessage.setSelection(search_history.get(arg2).length());
				Intent intent=new Intent(SearchActivity.this, SearchResultActivity.class);
				intent.putExtra(SearchResultActivity.SEARCHSTR, search_history.get(arg2));
				startActivity(intent);
			}

		});
	}

	private void initTitle() {
		back = (ImageView) this.findViewById(R.id.gohome_btn);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		titleName = (TextView) this.findViewById(R.id.title_name);
		titleName.setText("搜索");
	
	}

	/**
	 * Reads search_history directly, so every change must be followed by notifyDataSetChanged.
	 * getView builds a new row each time, ignoring the recycled view, and every item id is 0.
	 */
	private class HistoryAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return search_history.size();
		}

		@Override
		public String getItem(int arg0) {
			return search_history.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		@Override
		public View getView(int arg0, View arg1, ViewGroup arg2) {
			LinearLayout ll = new LinearLayout(SearchActivity.this);
			ll.setPadding(25, 25, 25, 25);
			ll.setHorizontalGravity(Gravity.NO_GRAVITY);
			TextView tv = new TextView(SearchActivity.this);
			tv.setText(search_history.get(arg0));
			ImageView iv=new ImageView(SearchActivity.this);
			iv.setImageDrawable(getResources().getDrawable(R.drawable.person_photography_jiantou));
			LinearLayout.LayoutParams ps1=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT,1.0f);
			ll.addView(tv, ps1);
			ll.addView(iv);
			return ll;
		}

	}
	
	// Saves the history to internal storage and, when mounted, to external storage as well
	public void  fileSave(ArrayList<String> search_history){  
		FileOutputStream fos; 
        ObjectOutputStream oos;
        try {
        	// Internal storage is written first. Each failure is only printed, so the external
        	// write is still tried.
        	fos = openFileOutput(SEARCH_HISTORY, MODE_PRIVATE);
        	oos = new ObjectOutputStream(fos);
        	oos.writeObject(search_history);
            fos.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}  
        if(Environment.getExternalStorageState().equals(   
                Environment.MEDIA_MOUNTED)){
         
	        File sdCardDir = Environment.getExternalStorageDirectory();  
	        File sdFile = new File(sdCardDir, SEARCH_HISTORY);
	
	        try {
	        	fos = new FileOutputStream(sdFile);
	        	oos = new ObjectOutputStream(fos);
	        	oos.writeObject(search_history);
	            fos.close();
	             
	        } catch (FileNotFoundException e) {
	             
	            e.printStackTrace();
	        } catch (IOException e) {
	             
	            e.printStackTrace();
	        } 
        }
         
    }  
	
	/**
	 * Returns null on any failure, a missing file included. The file stream is closed in finally
	 * whether or not the read succeeded.
	 */
	public ArrayList<String> readInternalHistory() {
		FileInputStream fis = null;  
		ArrayList<String> history = null;  
        ObjectInputStream ois;   
        try {   
            fis = openFileInput(SEARCH_HISTORY);   
            ois = openHistoryStream(fis);   
            history = (ArrayList<String>) ois.readObject();  
        } catch (StreamCorruptedException e) {   
            e.printStackTrace();   
        } catch (OptionalDataException e) {   
            e.printStackTrace();   
        } catch (FileNotFoundException e) {   
            e.printStackTrace();   
        } catch (IOException e) {   
            e.printStackTrace();  
        } catch (ClassNotFoundException e) {   
            e.printStackTrace();   
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }   
         return history;  
		
	}
	
	/**
	 * Reads from the external storage root and returns null on any failure. The stream is closed
	 * only after a successful read.
	 */
	public ArrayList<String> readExternalHistory() {
		
		ArrayList<String> history = null;  
        ObjectInputStream ois;  
         
        File sdCardDir = Environment.getExternalStorageDirectory();  
        File sdFile = new File(sdCardDir, SEARCH_HISTORY);
         
        try {  
        	FileInputStream  fis = new FileInputStream(sdFile);  
            ois = openHistoryStream(fis);   
            history = (ArrayList<String>) ois.readObject();
            ois.close();
             
        } catch (StreamCorruptedException e) {  
             
            e.printStackTrace();  
        } catch (OptionalDataException e) {  
             
            e.printStackTrace();  
        } catch (FileNotFoundException e) {  
             
            e.printStackTrace();  
        } catch (IOException e) {  
         
            e.printStackTrace();  
        } catch (ClassNotFoundException e) {  
             
            e.printStackTrace();  
        }  
         return history;  
	}

	// The history file only ever holds an ArrayList of Strings
	private static ObjectInputStream openHistoryStream(InputStream in) throws IOException {
		// Any class name other than java.util.ArrayList or java.lang.String raises an
		// InvalidClassException. The read methods catch it as an IOException and return null.
		return new ObjectInputStream(in) {
			@Override
			protected Class<?> resolveClass(ObjectStreamClass desc)
					throws IOException, ClassNotFoundException {
				String name = desc.getName();
				if (!ArrayList.class.getName().equals(name)
						&& !String.class.getName().equals(name)) {
					throw new InvalidClassException(name, "unexpected class in search history");
				}
				return super.resolveClass(desc);
			}
		};
	}

}
