package hamlet.user;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.TreeSet;

/**
 * Profile CSV layout: the first line is "%name". Each "%dataset:NAME" line is followed by a
 * "%term,doc1,...,total" header and then one "term,rating...,total" row per term. Only one dataset
 * is held in memory at a time. -2 marks a document/term pair that was never rated.
 */
public class User {

  //The ratings arrays are used for storing all of the ratings for the files     //
  //and terms. The values indicate what rating the user gave. Possible values   //
  //are: 1 for like, 0 for neutral, -1 for dislike, -2 for imaginary rating     //
  private ArrayList<String> _documents = new ArrayList();  //list of document names              //
  private ArrayList<String> _terms = new ArrayList();      //list of terms to match to each rating//
  private ArrayList<int[]> _ratings = new ArrayList();     //list of arrays of ratings per term   //
  private HashMap _termTotals = new HashMap();             //total rating of a single term        //
  
  private File _userProfile;             //file saving the profile              //
  private String _userName;              //user name                            //
  private String _dataset;               //dataset that the current documents   //
                                         //and terms are from.                  //
  /**
   * 
   * @return user's name
   */
  public String getUserName(){
    
    return _userName;
  }
  
  /**
   * 
   * @return list of the documents in dataset
   */
  public ArrayList<String> getDocList(){
    
    return _documents;
  }
  /**
   * 
   * @return list of terms in dataset
   */
  public ArrayList<String> getTermList(){
    
    return _terms;
  }
  /**
   * 
   * @return list of rating lists for each term
   */
  public ArrayList<int[]> getRatingList(){
    
    return _ratings;
  }
  /**
   * 
   * @return hashmap of terms and their total values
   */
  public HashMap getTermTotals(){
    
    return _termTotals;
    
  }
  //Creates an empty user profile with just a username                                   //
  public void createUser(String userName){
    
    try {
      // The file name is the user name with spaces removed, so "Test User 2" becomes
      // "TestUser2.csv". Any existing profile with that name is overwritten.
      _userProfile = new File(userName.replace(" ","")+".csv");
      _userName = userName;
      FileWriter fw = new FileWriter(_userProfile);
      
      fw.write("%"+userName+"\n");
      fw.close();
      
     } catch (Exception error){
      
       error.printStackTrace();
       
     }
    
    
    
  }

  //Loads a user profile that has already been created                                   //
  public void loadUser(String fileName){
    
    _userProfile = new File(fileName);
    try {
      BufferedReader input = new BufferedReader(new FileReader(_userProfile));
      //Assumes that there will be a username, then a different line for a dataset   //
      String currentLine = "";
      
      currentLine = input.readLine();
      
      //This is to find the name of the current user                                 //
      _userName = currentLine.substring(currentLine.indexOf("%")+ 1);
      input.close();
    
     } catch (Exception error){
      
       error.printStackTrace();
       _userProfile = null;
       
     } 
    
  }
  
  //Changes the active dataset to the dataset input                                      //
  public void loadDataset(String dsName){

    String[] words;
    _dataset = dsName;
    try{
      
      // State is reset first, so the previous dataset's data never carries over, even when dsName
      // is missing from the file.
      _documents = new ArrayList();
      _terms = new ArrayList();
      _ratings = new ArrayList();
      _termTotals = new HashMap();
      
      BufferedReader input = new BufferedReader(new FileReader(_userProfile));
      //This portion will load the dataset that is input as the parameter. If this
      //dataset cannot be found in the user profile, a space will be added for this
      //dataset to be filled.
      String currentLine = "";
      boolean startParsing = false;
      boolean docLine = true;
      boolean setFound = false;
      
      // Skips the user-name line.
      currentLine = input.readLine();
      
      while((currentLine = input.readLine()) != null && setFound == false){
        
        words = currentLine.split(",");
        
        if (words[0].startsWith("%dataset:") && !startParsing){
          
          if (words[0].substring(words[0].indexOf(":")+ 1).equals(dsName)){
            
            startParsing = true;
            System.out.println("parsing");
            
          }
          
        } else if (startParsing){
          
          if (words[0].startsWith("%dataset:")){
            
            startParsing = false;
            setFound = true;
            System.out.println("stopped");
            
          }else if (docLine == true){
            
            System.out.println("getting docs");
            //This portion will set up the document names into a global list       //
            for (int wordCounter = 1; wordCounter < words.length-1; wordCounter++){
              
              _documents.add(words[wordCounter]);
              
            }
            
            docLine = false;
            
          }else{
            
            System.out.println("getting terms");
            //Every following line holds a term, its ratings and its total         //
            _terms.add(words[0]);
            // The row is sized from the header's document count.
            int[] ratings = new int[_documents.size()];
            
            for (int ratingCounter = 0; ratingCounter < words.length-1; ratingCounter++){
              
              // Every field except the last is a rating. The last field is the stored total, which
              // goes to _termTotals instead.
              if (ratingCounter < words.length-2){
                
                ratings[ratingCounter] = Integer.parseInt(words[ratingCounter+1]);
                
              }else{
                
                _termTotals.put(words[0],Integer.parseInt(words[ratingCounter+1]));
                
              }
              
            }
            
            _ratings.add(ratings);
            
          }
          
        }
          
      }
      input.close();
         
      // A matching section that runs to end of file still counts as found.
      if (startParsing == true){
        //The dataset ran until the end of the file, so it was found                  //
        setFound = true;
        
      }
        
      // An empty "%dataset:" marker is appended so that saveProfile has a place to write this
      // dataset's rows.
      if (setFound == false){
        //If the dataset was not found, a place for it will be added to the user      //
        //profile.                                                                    //
        
        FileWriter fw = new FileWriter(_userProfile,true);
        
        fw.write("%dataset:"+dsName+"\n");
       
        fw.close();
        
      }
        
      }catch (Exception error){
      
         error.printStackTrace();
         // With no active dataset, saveProfile leaves the stored rows as they are instead of
         // writing the part that loaded.
         _dataset = null;
       
      }
    
  }
  
  //Rates a document with a set preference                                             //
  public void rateDocument(String documentName, int rating, String terms[]){

    // Does nothing unless createUser or loadUser has set a profile file.
    if (_userProfile != null){
  
      //This will take information given by the user and update the user profile with
      //the new information
      int docNumber = -1;
      ArrayList<String> splitTerms = new ArrayList();
      
      for(int i = 0; i < terms.length; i++){
      
        splitTerms.add(terms[i]);
        
      }
      
      if(_documents.contains(documentName)){
      
        docNumber = _documents.indexOf(documentName);
        
      }   
        
      // Known document: every term that already has a real rating for it gets the new rating.
      // Cells holding -2 stay unrated, and the terms argument is not used in this branch.
      if (docNumber != -1){
        
        for (int termCounter = 0; termCounter < _terms.size(); termCounter++){
          
          int[] ratings = _ratings.get(termCounter);
          
          if(ratings[docNumber] != -2){
          
            ratings[docNumber] = rating;
            _ratings.remove(termCounter);
            _ratings.add(termCounter,ratings);
            
          }
          
        }
        
      }else{
        
        // New document: every row grows by one column. The new cell gets the rating if the term is
        // listed, or -2 if it is not.
        _documents.add(documentName);
        
        for (int termCounter = 0; termCounter < _terms.size(); termCounter++){
          
          int[] ratings = _ratings.get(termCounter);
          int[] newRatings = new int[_documents.size()];
          
          for(int ratingsCount = 0; ratingsCount < newRatings.length; ratingsCount++){
            
            if(ratingsCount != newRatings.length-1){
            
              newRatings[ratingsCount] = ratings[ratingsCount];   
              
            }else{
            
              if (splitTerms.contains(_terms.get(termCounter))){
              
                newRatings[ratingsCount] = rating;
                // Matched terms are removed here, so that only unseen terms remain for the loop
                // below.
                splitTerms.remove(_terms.get(termCounter));
              
         
              }else{
              
                newRatings[ratingsCount] = -2;
              
              }
            
            }
          
          }
          
          _ratings.remove(termCounter);
          _ratings.add(termCounter, newRatings);
          
        }
        
        // Each leftover term becomes a new row that is -2 for all earlier documents and holds the
        // rating for the new one. With 3 documents, the row is [-2, -2, rating].
        while(splitTerms.isEmpty() == false){
        
          _terms.add(splitTerms.get(0));
          splitTerms.remove(0);
          
          int[] ratings = new int[_documents.size()];
          
          for(int ratingCounter = 0; ratingCounter < ratings.length; ratingCounter++){
          
            if(ratingCounter == ratings.length-1){
            
              ratings[ratingCounter] = rating;
            
            }else{
            
              ratings[ratingCounter] = -2;
            
            }
          
          }
          _ratings.add(ratings);
        
        }
        
      }
    
    }else{
      
      System.out.println("Please load a user profile.");
      
    }
   
  }
  
  //Prints the current user profile in nice format for viewing                           //
  public void printProfile(){
    
    if (_userProfile != null){
      
      String docList;

      docList = "%term";
      System.out.println("%"+_userName);
      System.out.println("%dataset:"+_dataset);
      for (int docCounter = 0; docCounter < _documents.size();docCounter++){
        
        docList = docList+","+_documents.get(docCounter);
        
      }
      
      System.out.println(docList+",total");
      
      for (int termCounter = 0; termCounter < _terms.size(); termCounter++){
        //Each term has its own list                                                    //
        String termList = _terms.get(termCounter);
        int[] ratingList = _ratings.get(termCounter);
        int totalRating = 0;
        
        for (int ratingCounter = 0; ratingCounter < ratingList.length; ratingCounter++){
          
          // Unrated cells print as N/A and are left out of the total. The total is recomputed from
          // the ratings and does not come from _termTotals.
          if (ratingList[ratingCounter] == -2){
            
            termList = termList + ",N/A";
            
          }else{
          
            termList = termList + "," + ratingList[ratingCounter];
            totalRating += ratingList[ratingCounter];
              
          }
          
        }
        
        System.out.println(termList+","+totalRating);
        
      }
    
    }else{
      
      System.out.println("Please load a user profile.");
      
    }
    
  }

  //Saves the user profile into the csv file, writing it over the old file          //
  public void saveProfile(){
    
    if (_userProfile != null){
      
      try{
      //Retrieves the original profile so that the file saved is the most up to date//
      //version                                                                     //

      BufferedReader input = new BufferedReader(new FileReader(_userProfile));

      String currentLine = "";
      
      // The user-name line is always kept as the first line.
      currentLine = input.readLine();
      
      ArrayList<String> oldFile = new ArrayList();
      oldFile.add(currentLine);
      
      boolean parsing = false;
      
      while((currentLine = input.readLine()) != null){
      //Keeps every line except the rows of the active dataset, whose place is marked //
        
        if (currentLine.startsWith("%dataset:") && !parsing){
          
         // The active dataset's marker is kept, and its old rows are replaced by a placeholder. If
         // the marker is absent, the in-memory rows are never written.
         if (currentLine.substring(currentLine.indexOf(":")+ 1).equals(_dataset)){
            
            parsing = true;
            oldFile.add(currentLine);
            oldFile.add("--break--");
            continue;
            
          }else{
          
            oldFile.add(currentLine);  
            continue;
              
          }
          
        }else if (parsing == true){
          
          if (currentLine.startsWith("%dataset:")){
            
            parsing = false;
            oldFile.add(currentLine);
            continue;
              
          }else{
            
            continue;
            
          }
          
        }else{
          
          oldFile.add(currentLine);
          
        }
        
      }
      
      input.close();
      
      // Opening the writer truncates the file, which is why the whole file was read into oldFile
      // first.
      FileWriter output = new FileWriter(_userProfile);
      
      while(oldFile.isEmpty() == false){
        
          currentLine = oldFile.get(0);
          oldFile.remove(0);
          
          // The placeholder is expanded into the current in-memory rows. Here -2 is written
          // literally and excluded from the total.
          if(currentLine.equals("--break--")){
          
            //This will save the current data into the file.
            String docList;

            docList = "%term";

            for (int docCounter = 0; docCounter < _documents.size();docCounter++){

              docList = docList+","+_documents.get(docCounter);

            }
            
            output.write(docList+",total"+"\n");
            
            for (int termCounter = 0; termCounter < _terms.size(); termCounter++){

              String termList = _terms.get(termCounter);
              int[] ratingList = _ratings.get(termCounter);
              int totalRating = 0;

              for (int ratingCounter = 0; ratingCounter < ratingList.length; ratingCounter++){

                termList = termList + "," + ratingList[ratingCounter];
              
                if(ratingList[ratingCounter] != -2){
                  
                  totalRating += ratingList[ratingCounter];
                
                }

              }

              output.write(termList+","+totalRating+"\n");

            }
            
          }else{
          
            output.write(currentLine+"\n"); 
            
          }
          
      }
      
      output.close();
      
      }catch (Exception error){
      
        error.printStackTrace();
       
      }
    
    }else{
      
      System.out.println("Please load a user profile.");
      
    }
    
  }
  
  public static void main(String[] args){
  
    User testUser = new User();
    
    testUser.createUser("Test User 2");
    
    HashMap test = new HashMap();    
    test.put("bob",1);
    test.put("ann",2);
    test.put("steve",3);
    // getSortedMap empties test. The printed values come out in descending order: [3, 2, 1].
    HashMap test2 = testUser.getSortedMap(test);
    
    System.out.println(test2.values());
  
  }

  public int numLiked(){
      
    // A document counts as liked once, if any term row rates it 1. The outer loop walks term rows,
    // not documents.
    int[] documents = new int[_documents.size()];
    int liked = 0;    
      
    for (int docCounter = 0; docCounter < _ratings.size(); docCounter++){
          
      int[] current = _ratings.get(docCounter);
          
      for (int ratingCounter = 0; ratingCounter < current.length; ratingCounter++){
            
        if (current[ratingCounter] == 1){
              
          documents[ratingCounter] = 1;
              
        }
            
      }
          
    }
    
    for (int docCounter = 0; docCounter < documents.length; docCounter++){
      
      if (documents[docCounter] == 1){
        
        liked++;
        
      }
      
    }
    
    return liked;
  }
  
  public int numDisliked(){
      
    // A document counts as disliked once, if any term row rates it -1. The outer loop walks term
    // rows.
    int[] documents = new int[_documents.size()];
    int disliked = 0;    
      
    for (int docCounter = 0; docCounter < _ratings.size(); docCounter++){
          
      int[] current = _ratings.get(docCounter);
          
      for (int ratingCounter = 0; ratingCounter < current.length; ratingCounter++){
            
        if (current[ratingCounter] == -1){
              
          documents[ratingCounter] = 1;
              
        }
            
      }
          
    }
    
    for (int docCounter = 0; docCounter < documents.length; docCounter++){
      
      if (documents[docCounter] == 1){
        
        disliked++;
        
      }
      
    }
    
    return disliked;
  }
  
  public ArrayList<String> getLiked(){
  
    ArrayList<String> liked = new ArrayList();
    
    for (int docCounter = 0; docCounter < _documents.size(); docCounter++){
    
      int ratingsCntr = 0;
      // Uses the first term row that has a real rating for the document. Expects at least one row
      // with a non -2 value in each document's column.
      int[] ratingSet = _ratings.get(0);
      if(ratingSet[docCounter] == 1){
      
        liked.add(_documents.get(docCounter));
      
      }else if(ratingSet[docCounter] == -2){
      
        while(ratingSet[docCounter] == -2){
        
          ratingSet = _ratings.get(ratingsCntr);
          ratingsCntr++;
        
        }
        
        if(ratingSet[docCounter] == 1){
        
          liked.add(_documents.get(docCounter));
        
        }
      
      }
    
    }
    
    return liked;
  
  }
  
  public ArrayList<String> getDisliked(){
  
    ArrayList<String> disliked = new ArrayList();
    
    for (int docCounter = 0; docCounter < _documents.size(); docCounter++){
    
      int ratingsCntr = 0;
      // Same lookup as getLiked: the first row with a non -2 value for the document decides.
      int[] ratingSet = _ratings.get(0);
      if(ratingSet[docCounter] == -1){
      
        disliked.add(_documents.get(docCounter));
      
      }else if(ratingSet[docCounter] == -2){
      
        while(ratingSet[docCounter] == -2){
        
          ratingSet = _ratings.get(ratingsCntr);
          ratingsCntr++;
        
        }
        
        if(ratingSet[docCounter] == -1){
        
          disliked.add(_documents.get(docCounter));
        
        }
      
      }
    
    }
    
    return disliked;
  
  }

  public HashMap getSortedMap(HashMap hmap){
    
   // LinkedHashMap keeps insertion order, so the result is ordered by descending value.
   HashMap map = new LinkedHashMap();
   List mapKeys = new ArrayList(hmap.keySet());
   List mapValues = new ArrayList(hmap.values());
   // The caller's map is emptied.
   hmap.clear();
   // TreeSet drops duplicate values, so keys that share a value collapse to one entry. For {a=1,
   // b=1, c=2}, the result is c=2 followed by one of a or b with 1. Values must be mutually
   // comparable.
   TreeSet sortedSet = new TreeSet(mapValues);
   Object[] sortedArray = sortedSet.toArray();
   int size = sortedArray.length;
   for (int i=size-1; i>=0; i--){
       
        map.put(mapKeys.get(mapValues.indexOf(sortedArray[i])), 
        sortedArray[i]);
       
    }
   return map;
  
  }
  
}
